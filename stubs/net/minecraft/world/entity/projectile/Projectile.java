// Stand-in: not Minecraft's real class (it also plays ThrowableProjectile's flight).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
	private Entity owner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public Entity getOwner() { return owner; }
	public void setOwner(Entity owner) { this.owner = owner; }

	protected double getDefaultGravity() { return 0.03D; }
	public final double getGravity() { return isNoGravity() ? 0.0D : getDefaultGravity(); }

	/** One step: gravity and drag first, as the host's thrown items take them, then find this step's hit, move to it (or the whole step) and run the hit. */
	@Override
	public void tick() {
		super.tick();
		if (isRemoved()) return;
		applyGravityAndDrag();
		HitResult hit = ProjectileUtil.getHitResult(position(), this, this::canHitEntity, getDeltaMovement(), level(), 0.3F, ClipContext.Block.COLLIDER);
		boolean missed = hit.getType() == HitResult.Type.MISS;
		setPos(missed ? position().add(getDeltaMovement()) : hit.getLocation());
		if (!missed && isAlive()) hitTargetOrDeflectSelf(hit);
	}

	protected void applyGravityAndDrag() {
		setDeltaMovement(getDeltaMovement().add(0.0D, -getGravity(), 0.0D).scale(0.99F));
	}

	protected boolean canHitEntity(Entity entity) {
		// Only living entities other than the owner are hit here; Minecraft's projectiles can also
		// hit non-living entities such as boats, and their owner once they have left it.
		return entity != owner && entity instanceof LivingEntity && entity.isAlive() && !(entity instanceof Player player && player.isSpectator());
	}

	protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult hit) {
		onHit(hit);
		// Nothing ever deflects a projectile here, unlike Minecraft.
		return ProjectileDeflection.NONE;
	}

	protected void onHit(HitResult hit) {
		if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
		else if (hit instanceof BlockHitResult blockHit) onHitBlock(blockHit);
	}

	protected void onHitEntity(EntityHitResult hit) {
	}

	protected void onHitBlock(BlockHitResult hit) {
	}
}
