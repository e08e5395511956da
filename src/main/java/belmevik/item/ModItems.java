/*
 * Registers the forged star as a static item and, once initialize is called, adds it to the
 * ingredients creative tab. The item is registered when the class is first loaded, so calling
 * initialize or reading FORGED_STAR triggers registration.
 */
package belmevik.item;

import belmevik.BelmeVik;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class ModItems {
	public static final ResourceKey<Item> FORGED_STAR_KEY = ResourceKey.create(Registries.ITEM, BelmeVik.id("forged_star"));

	/**
	 * The star is an epic, unstackable, fire-resistant item, and setId receives the same key the
	 * item is registered under.
	 */
	public static final Item FORGED_STAR = Registry.register(BuiltInRegistries.ITEM, FORGED_STAR_KEY, new Item(new Item.Properties().setId(FORGED_STAR_KEY)
			.rarity(Rarity.EPIC)
			.stacksTo(1)
			.fireResistant()));

	private ModItems() {
	}

	public static void initialize() {
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).register(entries -> entries.accept(FORGED_STAR));
	}
}
