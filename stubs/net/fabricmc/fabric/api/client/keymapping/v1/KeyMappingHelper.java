// Stand-in for Fabric API, not the real library.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private static final List<KeyMapping> MODDED = new ArrayList<>();

	private KeyMappingHelper() {
	}

	public static KeyMapping registerKeyMapping(KeyMapping mapping) {
		if (MODDED.stream().anyMatch(known -> known.getName().equals(mapping.getName()))) throw new IllegalArgumentException("Duplicate key mapping " + mapping.getName());
		MODDED.add(mapping);
		return mapping;
	}
}
