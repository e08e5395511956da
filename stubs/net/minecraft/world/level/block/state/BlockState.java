// Stand-in: not Minecraft's real class.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/**
 * Its fluid state holds only whether it is empty, unlike Minecraft's, which also gives the fluid.
 */
public record BlockState(Block block, boolean blocksMotion, boolean fluid) {
	public FluidState getFluidState() { return new FluidState(!fluid); }
}
