// Stand-in for Cloth Config, not the real library: one builder for toggles, int and double fields.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public class FieldBuilder<T extends Comparable<T>> {
	private final Component name;
	private final T value;
	private T defaultValue;
	private T min;
	private T max;
	private Consumer<T> saveConsumer;

	public FieldBuilder(Component name, T value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The default value is stored but never passed to the entry; Cloth Config uses it for the
	 * entry's reset button.
	 */
	public FieldBuilder<T> setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public FieldBuilder<T> setMin(T min) {
		this.min = min;
		return this;
	}

	public FieldBuilder<T> setMax(T max) {
		this.max = max;
		return this;
	}

	public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	public AbstractConfigListEntry<T> build() {
		return new AbstractConfigListEntry<>(name, value, min, max, saveConsumer);
	}
}
