// Stand-in: not Minecraft's real class. Slots 0 and 1 are the inputs, 2 the result; only same-item repair is known.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu {
	private final Slot[] slots = {new Slot(this::createResult), new Slot(this::createResult), new Slot(() -> { })};
	private final DataSlot cost = DataSlot.standalone();
	private int repairItemCountCost;

	public AnvilMenu(int containerId, Inventory inventory) {
	}

	public Slot getSlot(int index) { return slots[index]; }
	public int getCost() { return cost.get(); }

	/** Two of the same damageable item join their durability plus a 12% bonus, for two levels. */
	public void createResult() {
		ItemStack input = slots[0].getItem();
		ItemStack addition = slots[1].getItem();
		cost.set(0);
		repairItemCountCost = 0;
		ItemStack result = ItemStack.EMPTY;
		if (input.isDamageableItem() && addition.is(input.getItem())) {
			int max = input.getMaxDamage();
			int durability = (max - input.getDamageValue()) + (max - addition.getDamageValue()) + max * 12 / 100;
			result = input.copy();
			result.setDamageValue(max - durability);
			cost.set(2);
		}
		slots[2].set(result);
	}

	protected boolean mayPickup(Player player, boolean hasStack) {
		return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
	}

	/** Charges the levels and uses up the inputs (only repairItemCountCost of the second when set). */
	protected void onTake(Player player, ItemStack stack) {
		if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-cost.get());
		int used = repairItemCountCost;
		ItemStack addition = slots[1].getItem();
		slots[0].set(ItemStack.EMPTY);
		if (used > 0 && addition.getCount() > used) {
			addition.shrink(used);
			slots[1].set(addition);
		} else {
			slots[1].set(ItemStack.EMPTY);
		}
		cost.set(0);
	}

	/** Taking the result (index 2) into the player's inventory. */
	public ItemStack quickMoveStack(Player player, int index) {
		ItemStack result = slots[index].getItem();
		if (index != 2 || result.isEmpty() || !mayPickup(player, true)) return ItemStack.EMPTY;
		slots[2].set(ItemStack.EMPTY);
		onTake(player, result);
		ItemStack moved = result.copy();
		player.getInventory().add(result);
		return moved;
	}
}
