/*
 * Keeps server-side ender pearls, which ProjectileUtilMixin skips, from crossing the arena wall.
 * At the start of each tick the pearl's coming step is predicted, and if it meets the wall the
 * velocity is rewritten so the step ends at the constrained point on the pearl's own side. At the
 * end of that tick, if the pearl really landed there and still exists, the impact effect is
 * spawned and the pearl is pinned with zero motion. The pending hit is cleared at both hooks, so
 * it never carries into a later tick.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownEnderpearl.class)
public abstract class ThrownEnderpearlBoundaryMixin {
    /**
     * Holds the wall hit only between the HEAD and RETURN hooks of one tick; null means this tick
     * was not shortened.
     */
    @Unique
    private OnslaughtManager.ProjectileBoundaryHit legendaryOnslaught$pendingBoundaryHit;

    @Inject(method = "tick", at = @At("HEAD"))
    private void legendaryOnslaught$clampPearlToArenaWall(CallbackInfo callbackInfo) {
        ThrownEnderpearl pearl = (ThrownEnderpearl) (Object) this;
        legendaryOnslaught$pendingBoundaryHit = null;

        if (!(pearl.level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 start = pearl.position();
        // The pearl's own tick adds gravity, then 0.99 drag, before it moves; this is the step it
        // will take.
        double gravity = pearl.getGravity();
        Vec3 movement = pearl.getDeltaMovement().add(0.0D, -gravity, 0.0D).scale(0.99F);
        double movementSqr = movement.x * movement.x + movement.z * movement.z;
        if (movementSqr < 1.0e-12) {
            return;
        }

        // Shorten this tick's movement so the pearl ends just on its own side
        // of the arena wall once gravity and drag are applied.
        OnslaughtManager.ProjectileBoundaryHit boundary = OnslaughtManager.findProjectileBoundaryHit(
                level,
                start,
                start.add(movement)
        );
        if (boundary == null) {
            return;
        }
        legendaryOnslaught$pendingBoundaryHit = boundary;
        // Inverts the tick's update so the real step equals constrained minus start: for gravity
        // 0.03 and a wanted vertical step of -0.2, velocity y becomes -0.2/0.99+0.03 ≈ -0.172, and
        // the tick turns that back into (-0.172-0.03)*0.99 = -0.2.
        pearl.setDeltaMovement(boundary.constrainedPosition().subtract(start).scale(1.0D / 0.99F).add(0.0D, gravity, 0.0D));
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void legendaryOnslaught$stopPearlAtArenaWall(CallbackInfo callbackInfo) {
        OnslaughtManager.ProjectileBoundaryHit boundary = legendaryOnslaught$pendingBoundaryHit;
        legendaryOnslaught$pendingBoundaryHit = null;
        if (boundary == null) {
            return;
        }

        ThrownEnderpearl pearl = (ThrownEnderpearl) (Object) this;
        // A pearl removed during the tick is left alone.
        if (pearl.isRemoved() || !(pearl.level() instanceof ServerLevel level)) {
            return;
        }
        // If the tick moved the pearl more than 0.01 blocks (squared 1e-4) from the constrained
        // point, something else changed its path and no wall stop is applied.
        if (pearl.position().distanceToSqr(boundary.constrainedPosition()) > 1.0e-4) {
            return;
        }

        OnslaughtManager.spawnProjectileBoundaryImpact(level, boundary.contact());
        pearl.setPos(boundary.constrainedPosition());
        pearl.setDeltaMovement(Vec3.ZERO);
        pearl.setNoGravity(false);
    }
}
