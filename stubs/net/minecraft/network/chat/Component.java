// Stand-in: not Minecraft's real class (it also plays MutableComponent).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting style;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) { return new Component(text); }
	public static Component empty() { return new Component(""); }

	public Component append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public Component withStyle(ChatFormatting style) {
		this.style = style;
		return this;
	}

	public String getString() {
		StringBuilder builder = new StringBuilder(text);
		siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Component component && component.text.equals(text)
				&& component.style == style && component.siblings.equals(siblings);
	}

	@Override
	public int hashCode() { return Objects.hash(text, style, siblings); }

	/**
	 * toString gives the plain text here; Minecraft's prints a debug form with contents, siblings
	 * and style.
	 */
	@Override
	public String toString() { return getString(); }
}
