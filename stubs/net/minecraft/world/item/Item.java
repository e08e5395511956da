// Stand-in: not Minecraft's real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
	private final ResourceKey<Item> id;
	private final Map<DataComponentType<?>, Object> components;

	public Item(Properties properties) {
		this.id = properties.id;
		this.components = Map.copyOf(properties.components);
	}

	@Override
	public Item asItem() { return this; }

	/** The components every new stack of this item starts with. */
	public Map<DataComponentType<?>, Object> components() { return components; }

	public int getDefaultMaxStackSize() { return (Integer) components.get(DataComponents.MAX_STACK_SIZE); }

	@Override
	public String toString() { return id == null ? "unregistered item" : id.identifier().toString(); }

	/** What a tooltip is built for; nothing in it is read here. */
	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}

	public static class Properties {
		private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64, DataComponents.RARITY, Rarity.COMMON));
		private ResourceKey<Item> id;

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties rarity(Rarity rarity) {
			components.put(DataComponents.RARITY, rarity);
			return this;
		}

		public Properties stacksTo(int size) {
			components.put(DataComponents.MAX_STACK_SIZE, size);
			return this;
		}

		public Properties durability(int maxDamage) {
			components.put(DataComponents.MAX_DAMAGE, maxDamage);
			components.put(DataComponents.DAMAGE, 0);
			return stacksTo(1);
		}

		/** Nothing burns items here. */
		public Properties fireResistant() {
			// No component is added, so stacks cannot tell the item resists fire; Minecraft's
			// version records fire resistance in a component.
			return this;
		}
	}
}
