// Stand-in for Cloth Config, not the real library.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigBuilder {
	private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
	private Screen parent;
	private Component title = Component.empty();
	private Runnable savingRunnable = () -> { };

	private ConfigBuilder() {
	}

	public static ConfigBuilder create() { return new ConfigBuilder(); }

	public ConfigBuilder setParentScreen(Screen parent) {
		this.parent = parent;
		return this;
	}

	public ConfigBuilder setTitle(Component title) {
		this.title = title;
		return this;
	}

	public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
		this.savingRunnable = savingRunnable;
		return this;
	}

	public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

	public ConfigCategory getOrCreateCategory(Component name) {
		return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory());
	}

	public Screen build() {
		List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
		// All categories collapse into one flat list in the order they were first created, whereas
		// Cloth Config shows each category as its own tab.
		categories.values().forEach(category -> entries.addAll(category.entries()));
		return new ClothConfigScreen(parent, title, entries, savingRunnable);
	}
}
