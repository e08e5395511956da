// Stand-in: not Minecraft's real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
	public static ChunkPos containing(BlockPos pos) {
		return new ChunkPos(pos.x() >> 4, pos.z() >> 4);
	}

	public static ChunkPos unpack(long packed) {
		return new ChunkPos((int) packed, (int) (packed >>> 32));
	}

	public long pack() { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }
}
