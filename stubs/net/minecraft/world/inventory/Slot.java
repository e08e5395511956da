// Stand-in: not Minecraft's real class.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * Bound to a callback, not to a container index as in Minecraft.
 */
public class Slot {
	private final Runnable changed;
	private ItemStack item = ItemStack.EMPTY;

	public Slot(Runnable changed) {
		this.changed = changed;
	}

	public ItemStack getItem() { return item; }

	public void set(ItemStack stack) {
		item = stack;
		changed.run();
	}
}
