// Stand-in: not Minecraft's real class.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class DamageSource {
	private final ResourceKey<DamageType> type;
	private final Entity causingEntity;
	private final ItemStack weapon;

	/**
	 * Takes a key, not a Holder<DamageType> as Minecraft does, and no direct entity.
	 */
	public DamageSource(ResourceKey<DamageType> type, Entity causingEntity, ItemStack weapon) {
		this.type = type;
		this.causingEntity = causingEntity;
		this.weapon = weapon;
	}

	public boolean is(ResourceKey<DamageType> other) { return type.equals(other); }
	public Entity getEntity() { return causingEntity; }
	public ItemStack getWeaponItem() { return weapon; }
}
