/*
 * Makes projectiles react to arena boundary hits delivered as OnslaughtBoundaryHitResult, and
 * reports every server tick start to OnslaughtManager.trackProjectileTickStart. When
 * hitTargetOrDeflectSelf receives a boundary hit, the impact effect is spawned. Arrows and ender
 * pearls are then stopped at the constrained position, and vanilla impact handling is skipped.
 * Other projectiles are moved to the contact point and run their normal impact. Afterwards they
 * are placed back on the source side, with any horizontal velocity into the wall removed.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtBoundaryHitResult;
import belmevik.onslaught.OnslaughtManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
public abstract class ProjectileMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void legendaryOnslaught$trackProjectileStart(CallbackInfo callbackInfo) {
		Projectile projectile = (Projectile) (Object) this;
		if (projectile.level() instanceof ServerLevel level) {
			OnslaughtManager.trackProjectileTickStart(level, projectile);
		}
	}

	@Inject(method = "hitTargetOrDeflectSelf", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$handleArenaWallBeforeImpact(HitResult hitResult, CallbackInfoReturnable<ProjectileDeflection> callbackInfo) {
		// Ordinary hit results go to vanilla unchanged.
		if (!(hitResult instanceof OnslaughtBoundaryHitResult boundary)) return;
		Projectile projectile = (Projectile) (Object) this;
		if (!(projectile.level() instanceof ServerLevel level)) return;
		OnslaughtManager.spawnProjectileBoundaryImpact(level, boundary.getLocation());
		if (legendaryOnslaught$isPhysicalProjectile(projectile)) {
			projectile.setPos(boundary.constrainedPosition());
			projectile.setDeltaMovement(Vec3.ZERO);
			projectile.setNoGravity(false);
			// Returning NONE skips vanilla impact handling, so the arrow or pearl only drops from
			// the constrained position under gravity.
			callbackInfo.setReturnValue(ProjectileDeflection.NONE);
		} else {
			// Placing the projectile on the contact point makes its normal impact happen at the
			// wall itself.
			projectile.setPos(boundary.getLocation());
		}
	}

	@Inject(method = "hitTargetOrDeflectSelf", at = @At("RETURN"))
	private void legendaryOnslaught$keepImpactProjectileOnSourceSide(HitResult hitResult, CallbackInfoReturnable<ProjectileDeflection> callbackInfo) {
		if (!(hitResult instanceof OnslaughtBoundaryHitResult boundary)) return;
		Projectile projectile = (Projectile) (Object) this;
		// Removed projectiles need no repositioning, and physical ones were already handled at the
		// head.
		if (projectile.isRemoved() || legendaryOnslaught$isPhysicalProjectile(projectile)) return;
		projectile.setPos(boundary.constrainedPosition());
		Vec3 movement = projectile.getDeltaMovement();
		Vec3 sourceNormal = boundary.sourceSideNormal();
		// A negative value means horizontal motion into the wall. For a unit normal (1,0,0) and
		// movement (-0.5,0.1,0.3), towardSource is -0.5, and the new movement is (0,0.1,0.3).
		double towardSource = movement.x * sourceNormal.x + movement.z * sourceNormal.z;
		if (towardSource < 0.0) {
			projectile.setDeltaMovement(
					movement.x - sourceNormal.x * towardSource,
					movement.y,
					movement.z - sourceNormal.z * towardSource);
		}
	}

	private static boolean legendaryOnslaught$isPhysicalProjectile(Projectile projectile) {
		return projectile instanceof AbstractArrow || projectile instanceof ThrownEnderpearl;
	}
}
