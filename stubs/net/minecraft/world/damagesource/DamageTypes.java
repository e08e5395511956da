// Stand-in: not Minecraft's real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds seven of Minecraft's damage type keys; the others are absent here.
 */
public final class DamageTypes {
	private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("damage_type"));
	public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
	public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
	public static final ResourceKey<DamageType> ARROW = key("arrow");
	public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
	public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
	public static final ResourceKey<DamageType> GENERIC = key("generic");
	public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");

	private DamageTypes() {
	}

	private static ResourceKey<DamageType> key(String path) {
		return ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(path));
	}
}
