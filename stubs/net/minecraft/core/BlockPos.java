// Stand-in: not Minecraft's real class.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * A record read through x(), y() and z() here, unlike Minecraft's BlockPos, a Vec3i subclass read
 * through getX(), getY() and getZ().
 */
public record BlockPos(int x, int y, int z) {
	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static BlockPos containing(Vec3 position) {
		return containing(position.x, position.y, position.z);
	}

	public BlockPos below() { return new BlockPos(x, y - 1, z); }
}
