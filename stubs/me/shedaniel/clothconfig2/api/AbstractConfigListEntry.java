// Stand-in for Cloth Config, not the real library. setValue plays the user's edit.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * This class is concrete here and holds its own bounds and error check; Cloth Config's class is
 * abstract, with one subclass per field type.
 */
public class AbstractConfigListEntry<T extends Comparable<T>> {
	private final Component fieldName;
	private final T min;
	private final T max;
	private final Consumer<T> saveConsumer;
	private T value;

	public AbstractConfigListEntry(Component fieldName, T value, T min, T max, Consumer<T> saveConsumer) {
		this.fieldName = fieldName;
		this.value = value;
		this.min = min;
		this.max = max;
		this.saveConsumer = saveConsumer;
	}

	public Component getFieldName() { return fieldName; }
	public T getValue() { return value; }
	public void setValue(T value) { this.value = value; }

	public Optional<Component> getError() {
		if (min != null && value.compareTo(min) < 0) return Optional.of(Component.literal("Value too small, min " + min));
		if (max != null && value.compareTo(max) > 0) return Optional.of(Component.literal("Value too large, max " + max));
		return Optional.empty();
	}

	public void save() {
		if (saveConsumer != null) saveConsumer.accept(value);
	}
}
