// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {
	}

	/** The nearest hit on the segment from..from+delta: an entity box grown by margin, else a solid block. */
	public static HitResult getHitResult(Vec3 from, Entity source, Predicate<Entity> matching, Vec3 delta, Level level, float margin, ClipContext.Block clipType) {
		Vec3 to = from.add(delta);
		// clipType is ignored: any block that blocks motion stops the segment as a full cube found
		// by sampling, whereas Minecraft traces the chosen block shape exactly.
		HitResult hit = clipBlocks(level, from, to);
		Vec3 end = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
		AABB sweep = new AABB(from.x, from.y, from.z, end.x, end.y, end.z).inflate(1.0D + margin, 1.0D + margin, 1.0D + margin);
		double nearest = Double.POSITIVE_INFINITY;
		for (Entity entity : level.getEntitiesOfClass(Entity.class, sweep, entity -> entity != source && matching.test(entity))) {
			Vec3 contact = entity.getBoundingBox().inflate(margin, margin, margin).clip(from, end).orElse(null);
			if (contact != null && from.distanceToSqr(contact) < nearest) {
				nearest = from.distanceToSqr(contact);
				hit = new EntityHitResult(entity, contact);
			}
		}
		return hit;
	}

	/** Walks the segment in 0.05-block samples; the first solid block gives its exact entry point. */
	private static HitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
		int samples = (int) Math.ceil(Math.sqrt(from.distanceToSqr(to)) / 0.05D);
		for (int index = 0; index <= samples; index++) {
			BlockPos pos = BlockPos.containing(from.add(to.subtract(from).scale(samples == 0 ? 0.0D : index / (double) samples)));
			if (!level.getBlockState(pos).blocksMotion()) continue;
			AABB box = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
			Vec3 entry = box.clip(from, to).orElse(from);
			// The face is always UP here; Minecraft reports the face the segment entered through.
			return new BlockHitResult(entry, Direction.UP, pos, false, false);
		}
		return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
	}
}
