/*
 * Stops explosions caused by a mob, or by a projectile whose owner is a mob, from breaking blocks
 * where OnslaughtManager forbids block changes at the explosion center. After the ServerExplosion
 * constructor finishes, its stored block interaction is overwritten with KEEP, so only block
 * handling changes and the rest of the explosion runs as built.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
    @Shadow @Final @Mutable private Explosion.BlockInteraction blockInteraction;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void legendaryOnslaught$preserveArena(
            ServerLevel level,
            Entity source,
            DamageSource damageSource,
            ExplosionDamageCalculator calculator,
            Vec3 center,
            float radius,
            boolean causesFire,
            Explosion.BlockInteraction interaction,
            CallbackInfo callbackInfo
    ) {
        // && binds tighter than ||, so a projectile counts only when its owner is a Mob;
        // projectiles owned by players or with no owner do not.
        boolean hostileOrigin = source instanceof Mob
                || source instanceof Projectile projectile
                && projectile.getOwner() instanceof Mob;
        // The permission check uses the block containing the explosion center, not each block the
        // blast would reach.
        if (hostileOrigin && !OnslaughtManager.mayModifyBlocks(level, BlockPos.containing(center))) {
            this.blockInteraction = Explosion.BlockInteraction.KEEP;
        }
    }
}
