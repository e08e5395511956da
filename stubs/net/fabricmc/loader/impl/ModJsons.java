// Part of the Fabric Loader stand-in, not the real library.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModJsons {
	private ModJsons() {
	}

	// Every fabric.mod.json on the class path.
	public static List<JsonObject> all() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(ModJsons.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					// Any file that parses as a JSON object is kept. Unlike Fabric Loader, this
					// checks no id, schema or dependency and searches no mods folder.
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return mods;
	}
}
