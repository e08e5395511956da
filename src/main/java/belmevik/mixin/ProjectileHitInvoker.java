/*
 * Exposes Projectile's hitTargetOrDeflectSelf so other code can pass a hit result straight into
 * the projectile's impact handling.
 */
package belmevik.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Projectile.class)
public interface ProjectileHitInvoker {
	@Invoker("hitTargetOrDeflectSelf")
	ProjectileDeflection legendaryOnslaught$invokeHitTargetOrDeflectSelf(HitResult hitResult);
}
