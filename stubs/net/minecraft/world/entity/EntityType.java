// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** loot is the one item the mob's loot table drops, or null. */
public record EntityType<T extends Entity>(EntityFactory<T> factory, float width, float height, float maxHealth, Item loot) {
	public T create(Level level, EntitySpawnReason reason) {
		return factory == null ? null : factory.create(this, level);
	}

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}
