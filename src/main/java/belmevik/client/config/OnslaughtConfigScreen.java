/*
 * Builds the Cloth Config screen from the live OnslaughtConfig instance. Each entry shows the
 * current field value with a default and limits, and its save consumer writes the edited value
 * back into that same instance. After the entries are saved, the saving runnable calls
 * OnslaughtConfig.save. Entries fall into arena, enemy, broken-weapon and particle categories, and
 * one helper builds all four particle fields.
 */
package belmevik.client.config;

import java.util.function.IntConsumer;

import belmevik.config.OnslaughtConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class OnslaughtConfigScreen {
    private OnslaughtConfigScreen() {
    }

    public static Screen create(Screen parent) {
        // The save consumers assign fields on the shared instance returned by get(), so code
        // reading the config sees saved values in memory as well as through the saved file.
        OnslaughtConfig config = OnslaughtConfig.get();
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Legendary Onslaught Core"));
        ConfigEntryBuilder entries = builder.entryBuilder();

        ConfigCategory arena = builder.getOrCreateCategory(Component.literal("Arena"));
        arena.addEntry(entries.startBooleanToggle(Component.literal("Onslaught enabled"), config.enabled)
                .setDefaultValue(true).setSaveConsumer(v -> config.enabled = v).build());
        // Min and max bound what Cloth accepts for the field; the default is what the entry's
        // reset restores.
        arena.addEntry(entries.startIntField(Component.literal("Arena radius"), config.arenaRadius)
                .setDefaultValue(50).setMin(24).setMax(128).setSaveConsumer(v -> config.arenaRadius = v).build());
        arena.addEntry(entries.startIntField(Component.literal("Invocation seconds"), config.invocationSeconds)
                .setDefaultValue(5).setMin(1).setMax(30).setSaveConsumer(v -> config.invocationSeconds = v).build());
        arena.addEntry(entries.startIntField(Component.literal("Exit window seconds"), config.exitWindowSeconds)
                .setDefaultValue(10).setMin(1).setMax(60).setSaveConsumer(v -> config.exitWindowSeconds = v).build());
        arena.addEntry(entries.startIntField(Component.literal("Extraction grace seconds"), config.extractionGraceSeconds)
                .setDefaultValue(15).setMin(1).setMax(120).setSaveConsumer(v -> config.extractionGraceSeconds = v).build());

        ConfigCategory enemies = builder.getOrCreateCategory(Component.literal("Enemies"));
        // The label presents this value as a percentage, allowed from 25 to 500.
        enemies.addEntry(entries.startIntField(Component.literal("Mob count multiplier (%)"), config.globalMobCountPercent)
                .setDefaultValue(100).setMin(25).setMax(500).setSaveConsumer(v -> config.globalMobCountPercent = v).build());
        enemies.addEntry(entries.startIntField(Component.literal("Alive enemy hard cap"), config.enemyAliveCap)
                .setDefaultValue(500).setMin(50).setMax(2000).setSaveConsumer(v -> config.enemyAliveCap = v).build());
        enemies.addEntry(entries.startBooleanToggle(Component.literal("Onslaught mob item drops"), config.onslaughtMobItemDrops)
                .setDefaultValue(false).setSaveConsumer(v -> config.onslaughtMobItemDrops = v).build());
        // The Piglin King health and damage multiplier have only a lower bound and no cap.
        // Knockback resistance is also held to at most 1.0.
        enemies.addEntry(entries.startDoubleField(Component.literal("Piglin King health"), config.piglinKingHealth)
                .setDefaultValue(500.0).setMin(1.0).setSaveConsumer(v -> config.piglinKingHealth = v).build());
        enemies.addEntry(entries.startDoubleField(Component.literal("Piglin King damage multiplier"), config.piglinKingDamageMultiplier)
                .setDefaultValue(2.0).setMin(0.0).setSaveConsumer(v -> config.piglinKingDamageMultiplier = v).build());
        enemies.addEntry(entries.startDoubleField(Component.literal("Piglin King knockback resistance"), config.piglinKingKnockbackResistance)
                .setDefaultValue(0.75).setMin(0.0).setMax(1.0).setSaveConsumer(v -> config.piglinKingKnockbackResistance = v).build());
        // The label differs from the field name; this toggle writes lateHelperDeathBarsReentry.
        enemies.addEntry(entries.startBooleanToggle(Component.literal("Helper death blocks re-entry"), config.lateHelperDeathBarsReentry)
                .setDefaultValue(false).setSaveConsumer(v -> config.lateHelperDeathBarsReentry = v).build());

        ConfigCategory recovery = builder.getOrCreateCategory(Component.literal("Broken weapons"));
        recovery.addEntry(entries.startBooleanToggle(Component.literal("Broken weapons can attack"), config.brokenWeaponsCanAttack)
                .setDefaultValue(false).setSaveConsumer(v -> config.brokenWeaponsCanAttack = v).build());
        // The drop chance is a double from 0 to 100, so fractional percentages are allowed. The
        // label marks a pity-kill value of 0 as disabling it.
        recovery.addEntry(entries.startDoubleField(Component.literal("Forged Star drop chance (%)"), config.forgedStarChancePercent)
                .setDefaultValue(5.0).setMin(0.0).setMax(100.0).setSaveConsumer(v -> config.forgedStarChancePercent = v).build());
        recovery.addEntry(entries.startIntField(Component.literal("Forged Star pity kills (0 disables)"), config.forgedStarPityKills)
                .setDefaultValue(20).setMin(0).setMax(1000).setSaveConsumer(v -> config.forgedStarPityKills = v).build());

        ConfigCategory particles = builder.getOrCreateCategory(Component.literal("Particles"));
        // Each lambda captures config and assigns its own field, while the helper gives all four
        // the same 0 to 200 range and a default of 100.
        addPercent(entries, particles, "Activation particles", config.activationParticlePercent, v -> config.activationParticlePercent = v);
        addPercent(entries, particles, "Boundary particles", config.boundaryParticlePercent, v -> config.boundaryParticlePercent = v);
        addPercent(entries, particles, "Enemy materialization particles", config.materializationParticlePercent, v -> config.materializationParticlePercent = v);
        addPercent(entries, particles, "Resolution/reward particles", config.resolutionParticlePercent, v -> config.resolutionParticlePercent = v);

        // Cloth applies every entry's save consumer before this runnable, so save sees the edited
        // values.
        builder.setSavingRunnable(OnslaughtConfig::save);
        return builder.build();
    }

    /**
     * Takes the starting value and an IntConsumer so the caller picks the field that is read and
     * written. save::accept adapts the IntConsumer to the Integer consumer the Cloth builder
     * expects, unboxing each value.
     */
    private static void addPercent(
            ConfigEntryBuilder entries,
            ConfigCategory category,
            String name,
            int current,
            IntConsumer save
    ) {
        category.addEntry(entries.startIntField(Component.literal(name), current)
                .setDefaultValue(100).setMin(0).setMax(200).setSaveConsumer(save::accept).build());
    }
}
