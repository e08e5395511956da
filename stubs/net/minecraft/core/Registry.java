// Stand-in: not Minecraft's real class.
package net.minecraft.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Supplier<T> defaultValue;
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> ids = new HashMap<>();
	private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key, Supplier<T> defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
		if (registry.byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key " + id);
		registry.byId.put(id, value);
		registry.ids.put(value, id);
		return value;
	}

	public static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
		return register(registry, key.identifier(), value);
	}

	public Identifier getKey(T value) { return ids.get(value); }

	/** An unknown id gives the default value (air for items), after the defaults have registered. */
	public T getValue(Identifier id) {
		T value = byId.get(id);
		if (value != null || defaultValue == null) return value;
		T fallback = defaultValue.get();
		return byId.getOrDefault(id, fallback);
	}

	public Holder<T> getOrThrow(ResourceKey<T> key) {
		T value = byId.get(key.identifier());
		if (value == null) throw new IllegalStateException("Missing key " + key.identifier());
		return Holder.direct(value);
	}

	/** Tag members come from data/<namespace>/tags/<registry>/<path>.json on the class path. */
	public boolean isInTag(TagKey<T> tag, T value) {
		return tags.computeIfAbsent(tag, this::loadTag).contains(value);
	}

	private Set<T> loadTag(TagKey<T> tag) {
		Set<T> members = new HashSet<>();
		String path = "data/" + tag.location().namespace() + "/tags/" + key.identifier().path() + "/" + tag.location().path() + ".json";
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
			if (in == null) return members;
			// Entries must be plain id strings; a #tag reference or an object entry throws here,
			// whereas Minecraft resolves nested tags and optional entries.
			for (JsonElement entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
				T member = byId.get(Identifier.parse(entry.getAsString()));
				// An id not in the registry is skipped quietly; Minecraft rejects a tag with a
				// missing required entry.
				if (member != null) members.add(member);
			}
		} catch (Exception exception) {
			throw new IllegalStateException("Could not read tag " + path, exception);
		}
		return members;
	}
}
