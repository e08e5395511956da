/*
 * Protects dropped reward stacks and broken weapons, limits reward pickup to the owner and draws a
 * flame column over reward drops. Tagged or broken stacks ignore every kind of damage except
 * falling out of the world, which is first reported to ForgedStarManager. Owner pickup works as an
 * escrow. The head of playerTouch strips the owner and experience components and keeps them on the
 * entity. The return of playerTouch then grants the experience if the pickup completed, or writes
 * the components back if it did not.
 */
package belmevik.mixin;

import java.util.UUID;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.recovery.ForgedStarManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
	@Unique
	private int legendaryOnslaught$pendingExperience;

	@Unique
	private UUID legendaryOnslaught$pendingOwner;

	@Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$protectArtifacts(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
		ItemStack stack = ((ItemEntity) (Object) this).getItem();
		boolean protectedStack = stack.has(ModComponents.REWARD_OWNER_ID) || LegendaryOnslaughtApi.isBroken(stack);
		if (!protectedStack) return;
		// Void damage is passed on to vanilla so the entity can still be removed.
		if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
			ForgedStarManager.onStarDestroyed(stack);
			return;
		}
		// Returning false from hurtServer leaves the entity untouched for every other damage
		// source.
		callbackInfo.setReturnValue(false);
	}

	@Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$ownerOnlyPickup(Player player, CallbackInfo callbackInfo) {
		ItemStack stack = ((ItemEntity) (Object) this).getItem();
		String owner = stack.get(ModComponents.REWARD_OWNER_ID);
		if (owner == null) return;
		// Owner ids are compared as UUID strings, so a different player can never pick the stack
		// up.
		if (!owner.equals(player.getUUID().toString())) {
			callbackInfo.cancel();
			return;
		}
		// getFreeSlot is negative when no empty slot exists. Pickup then stops before the
		// components are stripped, even if the stack could merge into an existing one.
		if (player.getInventory().getFreeSlot() < 0) {
			callbackInfo.cancel();
			return;
		}
		legendaryOnslaught$pendingOwner = player.getUUID();
		legendaryOnslaught$pendingExperience = stack.getOrDefault(ModComponents.REWARD_EXPERIENCE, 0);
		// Strip the escrow components so the picked-up stack is a plain item; they are restored if pickup fails.
		stack.remove(ModComponents.REWARD_OWNER_ID);
		stack.remove(ModComponents.REWARD_EXPERIENCE);
	}

	@Inject(method = "playerTouch", at = @At("RETURN"))
	private void legendaryOnslaught$grantEscrowedExperience(Player player, CallbackInfo callbackInfo) {
		ItemEntity entity = (ItemEntity) (Object) this;
		// Pickup counts as done only if the entity was removed or its stack emptied. A partial
		// pickup, such as 2 of 3 items taken, falls to the restore branch, which puts the full
		// experience back on the remaining item.
		if (legendaryOnslaught$pendingOwner != null && legendaryOnslaught$pendingOwner.equals(player.getUUID()) && (entity.isRemoved() || entity.getItem().isEmpty())) {
			// Experience is granted only when positive and only to server-side players.
			if (legendaryOnslaught$pendingExperience > 0 && player instanceof ServerPlayer serverPlayer) {
				serverPlayer.giveExperiencePoints(legendaryOnslaught$pendingExperience);
			}
			legendaryOnslaught$pendingExperience = 0;
			legendaryOnslaught$pendingOwner = null;
		} else if (legendaryOnslaught$pendingOwner != null) {
			// Pickup did not complete; put the escrow components back on the remaining stack.
			entity.getItem().set(ModComponents.REWARD_OWNER_ID, legendaryOnslaught$pendingOwner.toString());
			entity.getItem().set(ModComponents.REWARD_EXPERIENCE, legendaryOnslaught$pendingExperience);
			legendaryOnslaught$pendingExperience = 0;
			legendaryOnslaught$pendingOwner = null;
		}
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void legendaryOnslaught$noticeDestroyedForgedStar(CallbackInfo callbackInfo) {
		ItemEntity entity = (ItemEntity) (Object) this;
		ItemStack stack = entity.getItem();
		// Checked for every dropped stack, tagged or not: more than 32 blocks below the world
		// floor, or one tick before the default 6000-tick despawn age.
		if (entity.getY() < entity.level().getMinY() - 32 || entity.getAge() >= 5999) {
			ForgedStarManager.onStarDestroyed(stack);
		}
		// Particles are drawn only for owned reward stacks, on the server, every fourth tick.
		if (!stack.has(ModComponents.REWARD_OWNER_ID) || !(entity.level() instanceof ServerLevel level) || entity.getAge() % 4 != 0) return;
		int percent = OnslaughtConfig.get().resolutionParticlePercent;
		// A percent of 50 gives round(16*50/100) = 8 samples. A percent of 0 returns here, so the
		// top burst is skipped as well.
		int samples = Math.max(0, (int) Math.round(16.0D * percent / 100.0D));
		if (samples <= 0) return;
		double height = 10.0D;
		for (int i = 0; i < samples; i++) {
			// Samples are spread evenly up a 10-block column: 8 samples step by 1/7 of the height,
			// and a single sample sits at mid-height.
			double fraction = samples == 1 ? 0.5D : i / (double) (samples - 1);
			double y = entity.getY() + 0.2D + fraction * height;
			// Each sample circles the entity, its phase advancing 0.1 radian per tick and offset
			// 0.9 per sample, with radius cycling 0.16, 0.21, 0.26.
			double phase = entity.getAge() * 0.1D + i * 0.9D;
			double radius = 0.16D + (i % 3) * 0.05D;
			level.sendParticles(ParticleTypes.FLAME, entity.getX() + Math.cos(phase) * radius, y, entity.getZ() + Math.sin(phase) * radius, 1, 0.02D, 0.035D, 0.02D, 0.001D);
		}
		// Once every 20 ticks a burst appears above the column, with round(10*percent/100)
		// particles and at least one.
		if (entity.getAge() % 20 == 0) {
			level.sendParticles(ParticleTypes.FLAME, entity.getX(), entity.getY() + height + 0.3D, entity.getZ(), Math.max(1, (int) Math.round(10.0D * percent / 100.0D)), 0.28D, 0.2D, 0.28D, 0.012D);
		}
	}
}
