// Stand-in: not Minecraft's real class.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
}
