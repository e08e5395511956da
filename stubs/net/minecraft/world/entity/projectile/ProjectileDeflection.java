// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.projectile;

public interface ProjectileDeflection {
	ProjectileDeflection NONE = projectile -> { };

	void deflect(Projectile projectile);
}
