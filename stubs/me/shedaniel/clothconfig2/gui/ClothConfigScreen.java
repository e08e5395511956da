// Stand-in for Cloth Config, not the real library.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
	public final Screen parent;
	public final List<AbstractConfigListEntry<?>> entries;
	private final Runnable savingRunnable;

	public ClothConfigScreen(Screen parent, Component title, List<AbstractConfigListEntry<?>> entries, Runnable savingRunnable) {
		super(title);
		this.parent = parent;
		this.entries = entries;
		this.savingRunnable = savingRunnable;
	}

	/** The save button: refused while an entry shows an error, else every entry saves, then the saving runnable. */
	public boolean saveAll() {
		if (entries.stream().anyMatch(entry -> entry.getError().isPresent())) return false;
		entries.forEach(AbstractConfigListEntry::save);
		savingRunnable.run();
		return true;
	}
}
