/*
 * Lets a server-side projectile's swept movement stop at the Onslaught arena wall when it would
 * reach that wall before anything vanilla found. After getHitResult returns, the step from `from`
 * to `from + delta` is tested against OnslaughtManager's boundary. The vanilla result is replaced
 * by an OnslaughtBoundaryHitResult only when the wall contact is strictly nearer. Non-projectile
 * sources, non-server levels, arrows and ender pearls keep the vanilla result.
 */
package belmevik.mixin;

import java.util.function.Predicate;

import belmevik.onslaught.OnslaughtBoundaryHitResult;
import belmevik.onslaught.OnslaughtManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Vanilla ray/entity projectile movement ends at the nearest block. Invisible
 * arena walls are not normal blocks, so project swept projectile movement against
 * the arena boundary and keep whichever contact occurs first. Arrows and ender
 * pearls are skipped here.
 */
@Mixin(ProjectileUtil.class)
public abstract class ProjectileUtilMixin {
    /**
     * Injecting at RETURN makes the vanilla result readable through getReturnValue, and
     * cancellable is required before setReturnValue may replace it.
     */
    @Inject(method = "getHitResult", at = @At("RETURN"), cancellable = true)
    private static void legendaryOnslaught$includeArenaWall(
            Vec3 from,
            Entity source,
            Predicate<Entity> matching,
            Vec3 delta,
            Level level,
            float entityMargin,
            ClipContext.Block clipType,
            CallbackInfoReturnable<HitResult> callbackInfo
    ) {
        if (!(source instanceof Projectile) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (source instanceof AbstractArrow || source instanceof ThrownEnderpearl) {
            return;
        }
        // Only the horizontal part of the step is measured, so a purely vertical step (horizontal
        // length under 1e-6 blocks) skips the wall test.
        double deltaSqr = delta.x * delta.x + delta.z * delta.z;
        if (deltaSqr < 1.0e-12) {
            return;
        }

        OnslaughtManager.ProjectileBoundaryHit boundary = OnslaughtManager.findProjectileBoundaryHit(
                serverLevel,
                from,
                from.add(delta)
        );
        if (boundary == null) {
            return;
        }

        // A null or MISS result counts as infinitely far, so any wall contact beats it.
        HitResult vanillaHit = callbackInfo.getReturnValue();
        // Both distances stay squared, which keeps their order without a square root.
        double boundaryDistance = from.distanceToSqr(boundary.contact());
        double vanillaDistance = vanillaHit == null || vanillaHit.getType() == HitResult.Type.MISS
                ? Double.POSITIVE_INFINITY
                : from.distanceToSqr(vanillaHit.getLocation());
        // The 1e-8 margin keeps the vanilla hit when both contacts are effectively equal; for
        // example, wall and block both at squared distance 4.0 leave the block hit in place.
        if (boundaryDistance + 1.0e-8 < vanillaDistance) {
            callbackInfo.setReturnValue(new OnslaughtBoundaryHitResult(boundary));
        }
    }
}
