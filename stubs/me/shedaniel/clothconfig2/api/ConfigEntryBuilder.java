// Stand-in for Cloth Config, not the real library.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
	/**
	 * Cloth Config returns a separate builder type for each kind of field.
	 */
	public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) { return new FieldBuilder<>(name, value); }
	public FieldBuilder<Integer> startIntField(Component name, int value) { return new FieldBuilder<>(name, value); }
	public FieldBuilder<Double> startDoubleField(Component name, double value) { return new FieldBuilder<>(name, value); }
}
