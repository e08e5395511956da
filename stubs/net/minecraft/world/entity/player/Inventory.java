// Stand-in: not Minecraft's real class. Slot 0 is the selected (main hand) slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	public final Player player;
	private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

	public Inventory(Player player) {
		this.player = player;
	}

	public List<ItemStack> getNonEquipmentItems() { return items; }
	public ItemStack getSelectedItem() { return items.get(0); }
	public void setSelectedItem(ItemStack stack) { items.set(0, stack); }

	public int getFreeSlot() {
		for (int slot = 0; slot < items.size(); slot++) {
			if (items.get(slot).isEmpty()) return slot;
		}
		return -1;
	}

	/** Moves the whole stack into a free slot, leaving the given stack empty. */
	public boolean add(ItemStack stack) {
		int slot = getFreeSlot();
		if (slot < 0 || stack.isEmpty()) return false;
		items.set(slot, stack.copy());
		stack.setCount(0);
		return true;
	}
}
