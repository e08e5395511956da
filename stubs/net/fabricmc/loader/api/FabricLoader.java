// Stand-in for Fabric Loader's FabricLoader, not the real library: only what this project uses.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.ModJsons;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	// One instance per class, shared by all entrypoint keys.
	private final Map<String, Object> instances = new HashMap<>();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	// config/ under the game directory: system property fabric.gameDir, else the working directory.
	public Path getConfigDir() {
		return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().normalize().resolve("config");
	}

	public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (JsonObject mod : ModJsons.all()) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			JsonArray names = entrypoints == null ? null : entrypoints.getAsJsonArray(key);
			if (names == null) {
				continue;
			}
			for (JsonElement element : names) {
				String name = element.getAsString();
				Object instance = instances.get(name);
				if (instance == null) {
					try {
						instance = Class.forName(name).getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException("Cannot create entrypoint " + name, e);
					}
					instances.put(name, instance);
				}
				result.add(type.cast(instance));
			}
		}
		return result;
	}
}
