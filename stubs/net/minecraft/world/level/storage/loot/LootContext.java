// Stand-in: not Minecraft's real class.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class LootContext {
	private final Map<ContextKey<?>, Object> params;

	public LootContext(Map<ContextKey<?>, Object> params) {
		this.params = params;
	}

	@SuppressWarnings("unchecked")
	public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }
}
