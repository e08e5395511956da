/*
 * Keeps broken weapons from losing durability and adds tooltip lines. Both durability entry points
 * are cancelled at their head when the stack is marked broken, so neither durability loss nor the
 * break callback happens. Broken stacks get a red BROKEN line and a repair hint in the tooltip.
 * Reward stacks with a positive wave count get a completed-waves line.
 */
package belmevik.mixin;

import java.util.List;
import java.util.function.Consumer;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
	/**
	 * The full descriptor limits this injection to the hurtAndBreak overload that takes a server
	 * level, a server player and a break consumer.
	 */
	@Inject(method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Ljava/util/function/Consumer;)V", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$preserveBrokenWeapon(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak, CallbackInfo callbackInfo) {
		if (LegendaryOnslaughtApi.isBroken((ItemStack) (Object) this)) {
			callbackInfo.cancel();
		}
	}

	/**
	 * Covers the path that lowers durability without ever breaking the item.
	 */
	@Inject(method = "hurtWithoutBreaking", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$preserveBrokenWeaponWithoutBreak(int amount, Player player, CallbackInfo callbackInfo) {
		if (LegendaryOnslaughtApi.isBroken((ItemStack) (Object) this)) {
			callbackInfo.cancel();
		}
	}

	@Inject(method = "getTooltipLines", at = @At("RETURN"))
	private void legendaryOnslaught$appendMetadata(Item.TooltipContext context, Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> callbackInfo) {
		ItemStack stack = (ItemStack) (Object) this;
		// Lines are appended to the list vanilla returns, so they appear after all vanilla tooltip
		// lines.
		List<Component> lines = callbackInfo.getReturnValue();
		if (LegendaryOnslaughtApi.isBroken(stack)) {
			lines.add(Component.literal("BROKEN").withStyle(ChatFormatting.DARK_RED));
			lines.add(Component.literal("Repair with a Forged Star").withStyle(ChatFormatting.GRAY));
		}
		Integer waves = stack.get(ModComponents.REWARD_WAVES);
		// A missing or zero wave count adds nothing.
		if (waves != null && waves > 0) {
			lines.add(Component.literal("Rewards from " + waves + " completed waves").withStyle(ChatFormatting.GRAY));
		}
	}
}
