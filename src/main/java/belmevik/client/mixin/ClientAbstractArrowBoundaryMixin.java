/*
 * On the client, stops an arrow's horizontal flight at the first synced arena wall it would cross
 * this tick. The head hook projects the tick's movement, asks ClientArenaTracker for the earliest
 * wall hit, and if there is one shortens the velocity to end at the constrained point and stores
 * the hit. The return hook reads that stored hit and, if the arrow really finished at that point,
 * pins it there at rest. The pending field is the only state passed between the two hooks of one
 * tick.
 */
package belmevik.client.mixin;

import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.onslaught.ArenaBoundaryMath;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class ClientAbstractArrowBoundaryMixin {
    /**
     * Set only by the head hook of a tick and cleared by both hooks, so a hit never leaks into a
     * later tick.
     */
    @Unique
    private ArenaBoundaryMath.BoundaryIntersection legendaryOnslaught$pendingBoundaryHit;

    @Shadow
    protected abstract void setInGround(boolean inGround);

    @Inject(method = "tick", at = @At("HEAD"))
    private void legendaryOnslaught$prepareArenaBoundary(CallbackInfo callbackInfo) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        legendaryOnslaught$pendingBoundaryHit = null;
        if (!(arrow.level() instanceof ClientLevel level)) {
            return;
        }
        Vec3 start = arrow.position();
        Vec3 movement = arrow.getDeltaMovement();
        // Horizontal speed under 1e-6 blocks per tick (squared length below 1e-12) is too small to
        // cross a wall, so the lookup is skipped.
        if (movement.x * movement.x + movement.z * movement.z < 1.0e-12D) {
            return;
        }

        ArenaBoundaryMath.BoundaryIntersection hit = ClientArenaTracker.findBoundaryHit(
                level,
                start,
                start.add(movement));
        if (hit == null) {
            return;
        }

        legendaryOnslaught$pendingBoundaryHit = hit;
        // The new velocity is exactly start to the constrained point, so the vanilla move this
        // tick lands on the wall instead of beyond it.
        arrow.setDeltaMovement(hit.constrainedPosition().subtract(start));
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void legendaryOnslaught$finishArenaBoundary(CallbackInfo callbackInfo) {
        ArenaBoundaryMath.BoundaryIntersection hit = legendaryOnslaught$pendingBoundaryHit;
        legendaryOnslaught$pendingBoundaryHit = null;
        if (hit == null) {
            return;
        }

        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (arrow.isRemoved() || !(arrow.level() instanceof ClientLevel)) {
            return;
        }

        // Within 0.01 blocks (squared 1e-4) counts as stopped; the negated test also treats a NaN
        // distance as stopped. If something else stopped the arrow first, it is left alone.
        boolean stoppedAtCurrentPosition = !(arrow.position().distanceToSqr(hit.constrainedPosition()) > 1.0E-4D);
        if (!stoppedAtCurrentPosition) {
            return;
        }

        // Not in ground, at rest, and with gravity on, the arrow starts its next tick still
        // against the wall and can fall.
        setInGround(false);
        arrow.setPos(hit.constrainedPosition());
        arrow.setDeltaMovement(Vec3.ZERO);
        arrow.setNoGravity(false);
    }
}
