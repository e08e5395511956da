// Stand-in: not Minecraft's real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
	public static final ResourceKey<Enchantment> PROTECTION = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("protection"));

	private Enchantments() {
	}
}
