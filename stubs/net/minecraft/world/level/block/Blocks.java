// Stand-in: not Minecraft's real class.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

/**
 * Holds only four blocks, unlike Minecraft's full vanilla list.
 */
public final class Blocks {
	public static final Block AIR = new Block(Identifier.withDefaultNamespace("air"), false, false);
	public static final Block STONE = new Block(Identifier.withDefaultNamespace("stone"), true, false);
	public static final Block WATER = new Block(Identifier.withDefaultNamespace("water"), false, true);
	public static final Block YELLOW_SHULKER_BOX = new Block(Identifier.withDefaultNamespace("yellow_shulker_box"), true, false);

	private Blocks() {
	}
}
