/*
 * Stops arrows at the arena boundary in two halves of each server tick. At the head of tick it
 * asks OnslaughtManager whether this tick's step crosses the boundary. If it does, the mixin
 * shortens the velocity so the step ends at the constrained position and remembers the hit. At the
 * return of tick it checks that the arrow really ended there, then spawns the impact effect, pins
 * the arrow with zero velocity and turns gravity back on. The pending hit is kept only between
 * these two injections.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowBoundaryMixin {
	@Unique
	private OnslaughtManager.ProjectileBoundaryHit legendaryOnslaught$pendingBoundaryHit;

	@Shadow
	protected abstract void setInGround(boolean inGround);

	@Inject(method = "tick", at = @At("HEAD"))
	private void legendaryOnslaught$prepareArenaBoundary(CallbackInfo callbackInfo) {
		AbstractArrow arrow = (AbstractArrow) (Object) this;
		// Cleared first so a hit recorded in an earlier tick is never finished in this one.
		legendaryOnslaught$pendingBoundaryHit = null;
		if (!(arrow.level() instanceof ServerLevel level)) return;
		Vec3 start = arrow.position();
		Vec3 movement = arrow.getDeltaMovement();
		// Arrows with almost no horizontal motion (squared horizontal speed under 1e-12) skip the
		// boundary check.
		if (movement.x * movement.x + movement.z * movement.z < 1.0E-12) return;
		OnslaughtManager.ProjectileBoundaryHit hit = OnslaughtManager.findProjectileBoundaryHit(level, start, start.add(movement));
		if (hit == null) return;
		legendaryOnslaught$pendingBoundaryHit = hit;
		arrow.setDeltaMovement(hit.constrainedPosition().subtract(start));
	}

	@Inject(method = "tick", at = @At("RETURN"))
	private void legendaryOnslaught$finishArenaBoundary(CallbackInfo callbackInfo) {
		OnslaughtManager.ProjectileBoundaryHit hit = legendaryOnslaught$pendingBoundaryHit;
		legendaryOnslaught$pendingBoundaryHit = null;
		if (hit == null) return;
		AbstractArrow arrow = (AbstractArrow) (Object) this;
		if (arrow.isRemoved() || !(arrow.level() instanceof ServerLevel level)) return;
		// If the arrow ended more than 0.01 blocks from the constrained point (squared distance
		// 0.0001), vanilla's result for this tick is kept.
		if (arrow.position().distanceToSqr(hit.constrainedPosition()) > 0.0001) return;
		setInGround(false);
		OnslaughtManager.spawnProjectileBoundaryImpact(level, hit.contact());
		arrow.setPos(hit.constrainedPosition());
		arrow.setDeltaMovement(Vec3.ZERO);
		arrow.setNoGravity(false);
	}
}
