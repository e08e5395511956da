// Stand-in: not Minecraft's real class.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final boolean miss;

	/**
	 * Ignores direction, position and both flags, which Minecraft stores.
	 */
	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside, boolean worldBorderHit) {
		this(false, location);
	}

	private BlockHitResult(boolean miss, Vec3 location) {
		super(location);
		this.miss = miss;
	}

	public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
		return new BlockHitResult(true, location);
	}

	@Override
	public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
