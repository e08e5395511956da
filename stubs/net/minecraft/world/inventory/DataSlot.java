// Stand-in: not Minecraft's real class.
package net.minecraft.world.inventory;

public final class DataSlot {
	private int value;

	private DataSlot() {
	}

	public static DataSlot standalone() { return new DataSlot(); }
	public int get() { return value; }
	public void set(int value) { this.value = value; }
}
