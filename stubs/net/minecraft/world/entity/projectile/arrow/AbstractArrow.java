// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
	private boolean inGround;

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	protected void setInGround(boolean inGround) { this.inGround = inGround; }

	@Override
	protected double getDefaultGravity() { return 0.05D; }

	/** An arrow stuck in a block stays put; a flying one moves first, then takes drag and gravity. */
	@Override
	public void tick() {
		if (!inGround) {
			super.tick();
			if (!isRemoved() && !isNoGravity()) setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -getDefaultGravity(), 0.0D));
		}
	}

	@Override
	protected void applyGravityAndDrag() {
	}

	/** Hurts by its speed (2 per block a tick) and is used up. */
	@Override
	protected void onHitEntity(EntityHitResult hit) {
		if (level() instanceof ServerLevel level) {
			float damage = (float) Math.ceil(2.0D * Math.sqrt(getDeltaMovement().lengthSqr()));
			hit.getEntity().hurtServer(level, level.damageSources().arrow(this, getOwner()), damage);
		}
		discard();
	}

	@Override
	protected void onHitBlock(BlockHitResult hit) {
		setInGround(true);
		setDeltaMovement(Vec3.ZERO);
	}
}
