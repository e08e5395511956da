// Stand-in: not Minecraft's real class. NETHERITE_SWORD is the damageable weapon of runs and tests.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
	public static final Item AIR = register("air", new Item.Properties());
	public static final Item COAL = register("coal", new Item.Properties());
	public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
	public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
	public static final Item EMERALD = register("emerald", new Item.Properties());
	public static final Item DIAMOND = register("diamond", new Item.Properties());
	public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
	public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
	public static final Item GOLD_BLOCK = register("gold_block", new Item.Properties());
	public static final Item DIAMOND_BLOCK = register("diamond_block", new Item.Properties());
	/**
	 * Carries no food component here, so nothing can eat it, unlike Minecraft.
	 */
	public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item.Properties());
	public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties().rarity(Rarity.RARE));
	public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties().rarity(Rarity.EPIC));
	/**
	 * Armor here has durability only, with no armor points or equipment slot, unlike Minecraft.
	 */
	public static final Item GOLDEN_HELMET = register("golden_helmet", new Item.Properties().durability(77));
	public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new Item.Properties().durability(112));
	public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new Item.Properties().durability(105));
	public static final Item GOLDEN_BOOTS = register("golden_boots", new Item.Properties().durability(91));
	/**
	 * Tools here, the axe and the sword alike, carry no attack damage or speed, unlike
	 * Minecraft's.
	 */
	public static final Item GOLDEN_AXE = register("golden_axe", new Item.Properties().durability(32));
	public static final Item NETHERITE_SWORD = register("netherite_sword", new Item.Properties().durability(2031));
	public static final Item YELLOW_SHULKER_BOX = register("yellow_shulker_box", new Item.Properties().stacksTo(1));

	private Items() {
	}

	private static Item register(String path, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
	}
}
