// Stand-in for Cloth Config, not the real library.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

public final class ConfigCategory {
	private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

	public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
		entries.add(entry);
		return this;
	}

	List<AbstractConfigListEntry<?>> entries() { return entries; }
}
