/*
 * On the client, stops a thrown ender pearl at the first synced arena wall its next step would
 * cross. The head hook predicts that step the way the pearl's own tick computes it and asks
 * ClientArenaTracker for the earliest wall hit. On a hit, it stores the hit and rewrites the
 * velocity so the step ends on the wall. The return hook then pins the pearl at that point with
 * zero motion, but only if it really finished there. The pending field carries the hit from the
 * head hook to the return hook of the same tick.
 */
package belmevik.client.mixin;

import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.onslaught.ArenaBoundaryMath;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownEnderpearl.class)
public abstract class ClientThrownEnderpearlBoundaryMixin {
    /**
     * Holds the hit only between the two hooks of one tick; both hooks clear it.
     */
    @Unique
    private ArenaBoundaryMath.BoundaryIntersection legendaryOnslaught$pendingBoundaryHit;

    @Inject(method = "tick", at = @At("HEAD"))
    private void legendaryOnslaught$clampPearlToArenaWall(CallbackInfo callbackInfo) {
        ThrownEnderpearl pearl = (ThrownEnderpearl) (Object) this;
        legendaryOnslaught$pendingBoundaryHit = null;
        if (!(pearl.level() instanceof ClientLevel level)) {
            return;
        }
        Vec3 start = pearl.position();
        // The pearl's own tick adds gravity, then 0.99 drag, before it moves; this is the step it
        // will take.
        double gravity = pearl.getGravity();
        // Example: velocity (1, 0, 0) with gravity 0.03 gives (1, -0.03, 0) × 0.99 = (0.99,
        // -0.0297, 0).
        Vec3 movement = pearl.getDeltaMovement().add(0.0D, -gravity, 0.0D).scale(0.99F);
        // Squared horizontal length under 1e-12 means under 1e-6 blocks per tick, too little to
        // reach a wall.
        if (movement.x * movement.x + movement.z * movement.z < 1.0E-12D) {
            return;
        }

        ArenaBoundaryMath.BoundaryIntersection hit = ClientArenaTracker.findBoundaryHit(
                level,
                start,
                start.add(movement));
        if (hit == null) {
            return;
        }

        // Dividing by 0.99 and adding gravity back undoes the tick's own steps. For example, a
        // wanted step of (0.5, -0.015, 0) becomes a stored velocity of about (0.505, 0.0148, 0).
        // After gravity and drag, that returns to (0.5, -0.015, 0).
        legendaryOnslaught$pendingBoundaryHit = hit;
        // The remaining motion is replaced so this tick ends at the wall, once gravity and drag are
        // applied, rather than beyond it.
        pearl.setDeltaMovement(hit.constrainedPosition().subtract(start).scale(1.0D / 0.99F).add(0.0D, gravity, 0.0D));
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void legendaryOnslaught$stopPearlAtArenaWall(CallbackInfo callbackInfo) {
        ArenaBoundaryMath.BoundaryIntersection hit = legendaryOnslaught$pendingBoundaryHit;
        legendaryOnslaught$pendingBoundaryHit = null;
        if (hit == null) {
            return;
        }

        ThrownEnderpearl pearl = (ThrownEnderpearl) (Object) this;
        if (pearl.isRemoved() || !(pearl.level() instanceof ClientLevel)) {
            return;
        }

        // The pearl counts as stopped within 0.01 blocks (squared 1e-4); the negated test also
        // counts a NaN distance as stopped.
        boolean stoppedAtWall = !(pearl.position().distanceToSqr(hit.constrainedPosition()) > 1.0E-4D);
        if (!stoppedAtWall) {
            return;
        }

        // Snapping to the exact point removes any float drift left over from the scaled velocity.
        pearl.setPos(hit.constrainedPosition());
        pearl.setDeltaMovement(Vec3.ZERO);
        pearl.setNoGravity(false);
    }
}
