// Stand-in: not Minecraft's real class. setDown plays the keyboard.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	private static final Map<String, KeyMapping> ALL = new HashMap<>();
	private final String name;
	private final int defaultKey;
	private final Category category;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
		this.name = name;
		this.defaultKey = defaultKey;
		this.category = category;
		ALL.put(name, this);
	}

	public static KeyMapping get(String name) { return ALL.get(name); }

	public String getName() { return name; }
	public int getDefaultKey() { return defaultKey; }
	public Category getCategory() { return category; }
	public boolean isDown() { return down; }

	/** A press counts one click. */
	public void setDown(boolean down) {
		// Here setDown counts a click on each press; Minecraft's setDown only sets the state.
		if (down && !this.down) clickCount++;
		this.down = down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
