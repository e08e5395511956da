// Stand-in: not Minecraft's real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft, which casts rays weighed by blast resistance and hurts entities, this stub
 * clears every motion-blocking block in the sphere, ignoring source, calculator and fire.
 */
public class ServerExplosion implements Explosion {
	private final ServerLevel level;
	private final Vec3 center;
	private final float radius;
	private final Explosion.BlockInteraction blockInteraction;

	public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
			Vec3 center, float radius, boolean fire, Explosion.BlockInteraction blockInteraction) {
		this.level = level;
		this.center = center;
		this.radius = radius;
		this.blockInteraction = blockInteraction;
	}

	@Override
	public Explosion.BlockInteraction getBlockInteraction() { return blockInteraction; }

	/** Breaks every solid block within the radius, unless the interaction keeps blocks. */
	public void explode() {
		if (blockInteraction == Explosion.BlockInteraction.KEEP) return;
		int reach = (int) Math.ceil(radius);
		BlockPos origin = BlockPos.containing(center);
		for (int x = -reach; x <= reach; x++) {
			for (int y = -reach; y <= reach; y++) {
				for (int z = -reach; z <= reach; z++) {
					BlockPos pos = new BlockPos(origin.x() + x, origin.y() + y, origin.z() + z);
					BlockState state = level.getBlockState(pos);
					if (x * x + y * y + z * z <= radius * radius && state.blocksMotion()) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
				}
			}
		}
	}
}
