// Stand-in: not Minecraft's real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

	private final Item item;
	private final Map<DataComponentType<?>, Object> components;
	private final Map<Enchantment, Integer> enchantments = new HashMap<>();
	private int count;

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item.asItem();
		this.components = new HashMap<>(this.item.components());
		this.count = count;
	}

	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public boolean isEmpty() { return item == Items.AIR || count <= 0; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void setCount(int count) { this.count = count; }
	public void shrink(int amount) { count -= amount; }

	public boolean is(Item other) { return getItem() == other; }
	public boolean is(TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.isInTag(tag, item); }

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		T value = get(type);
		return value == null ? fallback : value;
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<T> type, T value) {
		return value == null ? remove(type) : (T) components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
	public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

	public ItemStack copy() {
		if (isEmpty()) return EMPTY;
		ItemStack copy = new ItemStack(item, count);
		copy.components.clear();
		copy.components.putAll(components);
		copy.enchantments.putAll(enchantments);
		return copy;
	}

	/**
	 * Levels live in a plain map beside the components, so the component map never holds
	 * enchantments, unlike Minecraft.
	 */
	public void enchant(Holder<Enchantment> enchantment, int level) {
		enchantments.merge(enchantment.value(), level, Math::max);
	}

	public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE); }
	public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
	public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
	public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(getMaxDamage(), damage))); }

	/** Wears the item; one worn past its durability breaks, tells the callback and empties. */
	public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
		// The player is ignored: creative players still wear items and no enchantment lessens the
		// wear, unlike Minecraft.
		if (!isDamageableItem() || amount <= 0) return;
		int damage = getDamageValue() + amount;
		setDamageValue(damage);
		if (damage >= getMaxDamage()) {
			Item broken = getItem();
			shrink(1);
			onBreak.accept(broken);
		}
	}

	/** Wears the item but never past one point short of breaking. */
	public void hurtWithoutBreaking(int amount, Player player) {
		if (isDamageableItem()) setDamageValue(Math.min(getDamageValue() + amount, getMaxDamage() - 1));
	}

	public Component getHoverName() {
		Component name = get(DataComponents.CUSTOM_NAME);
		// Falls back to the registry id, not the item's translated name as in Minecraft.
		return name != null ? name : Component.literal(BuiltInRegistries.ITEM.getKey(getItem()).toString());
	}

	public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
		List<Component> lines = new ArrayList<>();
		lines.add(getHoverName());
		if (flag == TooltipFlag.ADVANCED && isDamageableItem()) {
			lines.add(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
		}
		return lines;
	}

	@Override
	public String toString() { return getCount() + " " + getItem(); }
}
