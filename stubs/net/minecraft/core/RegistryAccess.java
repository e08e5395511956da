// Stand-in: not Minecraft's real class.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/** The server's data-driven registries; only enchantments here. */
public class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries;

	public RegistryAccess() {
		Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null);
		// Only PROTECTION is registered here; Minecraft's registry holds every enchantment the
		// data packs define.
		Registry.register(enchantments, Enchantments.PROTECTION, new Enchantment());
		registries = Map.of(Registries.ENCHANTMENT, enchantments);
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
		Registry<?> registry = registries.get(key);
		if (registry == null) throw new IllegalStateException("Missing registry " + key.identifier());
		return (Registry<T>) registry;
	}
}
