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

	/** One step: find this step's hit, move to it (or the whole step), run the hit, then drag and gravity. */
	@Override
	public void tick() {
		super.tick();
		if (isRemoved()) return;
		HitResult hit = ProjectileUtil.getHitResult(position(), this, this::canHitEntity, getDeltaMovement(), level(), 0.3F, ClipContext.Block.COLLIDER);
		boolean missed = hit.getType() == HitResult.Type.MISS;
		setPos(missed ? position().add(getDeltaMovement()) : hit.getLocation());
		if (!missed && isAlive()) hitTargetOrDeflectSelf(hit);
		if (!isRemoved() && !isNoGravity()) setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -getDefaultGravity(), 0.0D));
	}

	protected boolean canHitEntity(Entity entity) {
		return entity != owner && entity instanceof LivingEntity && entity.isAlive() && !(entity instanceof Player player && player.isSpectator());
	}

	protected ProjectileDeflection hitTargetOrDeflectSelf(HitResult hit) {
		onHit(hit);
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
