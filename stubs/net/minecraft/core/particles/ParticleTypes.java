// Stand-in: not Minecraft's real class. Particles are plain ids here.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
	public static final Identifier FLAME = Identifier.withDefaultNamespace("flame");
	public static final Identifier SOUL_FIRE_FLAME = Identifier.withDefaultNamespace("soul_fire_flame");
	public static final Identifier END_ROD = Identifier.withDefaultNamespace("end_rod");
	public static final Identifier GUST_EMITTER_SMALL = Identifier.withDefaultNamespace("gust_emitter_small");
	public static final Identifier ENCHANT = Identifier.withDefaultNamespace("enchant");

	private ParticleTypes() {
	}
}
