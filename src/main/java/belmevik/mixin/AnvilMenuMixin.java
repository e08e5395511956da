/*
 * Turns an anvil holding a broken weapon in the first slot and a forged star in the second into a
 * free repair. After vanilla builds its result, the output becomes an unbroken copy of the weapon
 * tagged with a star origin id. The repair consumes one star and costs zero levels. Pickup is
 * allowed despite the zero cost. On take, the origin tag drives the bookkeeping: the outstanding
 * star is cleared, the weapon's condemnation is lifted and the tag is removed.
 */
package belmevik.mixin;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;
import belmevik.item.ModItems;
import belmevik.onslaught.OnslaughtManager;
import belmevik.recovery.ForgedStarManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
	@Shadow
	@Final
	private DataSlot cost;

	@Shadow
	private int repairItemCountCost;

	@Inject(method = "createResult", at = @At("RETURN"))
	private void legendaryOnslaught$createFreeRepair(CallbackInfo callbackInfo) {
		AnvilMenu menu = (AnvilMenu) (Object) this;
		ItemStack weapon = menu.getSlot(0).getItem();
		ItemStack star = menu.getSlot(1).getItem();
		// Any other slot combination keeps vanilla's result unchanged.
		if (!LegendaryOnslaughtApi.isBroken(weapon) || !star.is(ModItems.FORGED_STAR)) return;

		ItemStack output = weapon.copy();
		LegendaryOnslaughtApi.setBroken(output, false);
		String origin = star.get(ModComponents.FORGED_STAR_ORIGIN_ID);
		// A star with a missing or blank origin falls back to the id that ensureInstanceId returns
		// for the weapon.
		if (origin == null || origin.isBlank()) origin = LegendaryOnslaughtApi.ensureInstanceId(weapon);
		output.set(ModComponents.FORGED_STAR_ORIGIN_ID, origin);
		menu.getSlot(2).set(output);
		// One star is taken from the second slot when the result is taken, and the level cost
		// shown is zero.
		repairItemCountCost = 1;
		cost.set(0);
	}

	@Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$allowFreeRepair(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> callbackInfo) {
		AnvilMenu menu = (AnvilMenu) (Object) this;
		if (hasStack && LegendaryOnslaughtApi.isBroken(menu.getSlot(0).getItem()) && menu.getSlot(1).getItem().is(ModItems.FORGED_STAR)) {
			// Vanilla refuses pickup when the level cost is zero, so the star repair forces pickup
			// to be allowed.
			callbackInfo.setReturnValue(true);
		}
	}

	@Inject(method = "onTake", at = @At("HEAD"))
	private void legendaryOnslaught$finishRepair(Player player, ItemStack stack, CallbackInfo callbackInfo) {
		String origin = stack.get(ModComponents.FORGED_STAR_ORIGIN_ID);
		// A taken stack without the origin tag gets no further handling here.
		if (origin == null) return;
		ForgedStarManager.clearOutstanding(origin);
		stack.remove(ModComponents.FORGED_STAR_ORIGIN_ID);
		OnslaughtManager.clearCondemnation(stack.get(ModComponents.WEAPON_INSTANCE_ID));
		LegendaryOnslaughtApi.setBroken(stack, false);
	}
}
