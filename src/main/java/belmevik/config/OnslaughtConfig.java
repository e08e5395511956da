/*
 * Holds the mod's settings as one mutable static instance, stored as pretty-printed JSON in the
 * Fabric config directory. load reads the file if it exists, then sanitizes and writes it back. If
 * the file is missing, load writes the defaults. If reading or parsing fails, load falls back to
 * defaults. sanitize runs on load, save and snapshot, so direct edits to the public fields are
 * clamped at those points. snapshot copies the arena settings into an immutable record and turns
 * seconds into ticks at 20 per second.
 */
package belmevik.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import belmevik.BelmeVik;

import net.fabricmc.loader.api.FabricLoader;

public final class OnslaughtConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("legendary-onslaught-core.json");
    /**
     * load replaces this object, so code that holds an instance from get() before load keeps
     * reading the old one.
     */
    private static OnslaughtConfig INSTANCE = new OnslaughtConfig();

    /**
     * Gson builds the object with its no-argument constructor, so keys missing from the file keep
     * these defaults.
     */
    public boolean enabled = true;
    public int arenaRadius = 50;
    public int invocationSeconds = 5;
    public int exitWindowSeconds = 10;
    public int extractionGraceSeconds = 15;
    public int globalMobCountPercent = 100;
    public int enemyAliveCap = 500;
    public boolean onslaughtMobItemDrops = false;
    public boolean brokenWeaponsCanAttack = false;
    public double forgedStarChancePercent = 5.0D;
    public int forgedStarPityKills = 20;
    public boolean lateHelperDeathBarsReentry = false;
    public double piglinKingHealth = 500.0D;
    public double piglinKingDamageMultiplier = 2.0D;
    public double piglinKingKnockbackResistance = 0.75D;
    public int activationParticlePercent = 100;
    public int boundaryParticlePercent = 100;
    public int materializationParticlePercent = 100;
    public int resolutionParticlePercent = 100;

    public static OnslaughtConfig get() {
        return INSTANCE;
    }

    public static Snapshot snapshot() {
        sanitize();
        // Example: invocationSeconds 5 becomes 100 invocation ticks. The forged-star,
        // broken-weapon and particle settings are not part of this record.
        return new Snapshot(
                INSTANCE.arenaRadius,
                INSTANCE.invocationSeconds * 20,
                INSTANCE.exitWindowSeconds * 20,
                INSTANCE.extractionGraceSeconds * 20,
                INSTANCE.globalMobCountPercent,
                INSTANCE.enemyAliveCap,
                INSTANCE.onslaughtMobItemDrops,
                INSTANCE.piglinKingHealth,
                INSTANCE.piglinKingDamageMultiplier,
                INSTANCE.piglinKingKnockbackResistance,
                INSTANCE.lateHelperDeathBarsReentry);
    }

    public static void load() {
        if (Files.exists(PATH)) {
            try {
                // If the parsed result is null, the current instance is kept.
                OnslaughtConfig loaded = GSON.fromJson(Files.readString(PATH), OnslaughtConfig.class);
                if (loaded != null) {
                    INSTANCE = loaded;
                }
            } catch (Exception exception) {
                BelmeVik.LOGGER.error("Could not read {}. Defaults will be used.", PATH, exception);
                // A failed parse resets to defaults; the save below then overwrites the bad file
                // with them.
                INSTANCE = new OnslaughtConfig();
            }
        }
        sanitize();
        // Writing back adds any keys missing from the file and stores the clamped values.
        save();
    }

    public static void save() {
        sanitize();
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception exception) {
            BelmeVik.LOGGER.error("Could not save {}.", PATH, exception);
        }
    }

    /**
     * Example: arenaRadius 10 becomes 24 and 200 becomes 128; enemyAliveCap 0 becomes 50.
     */
    private static void sanitize() {
        INSTANCE.arenaRadius = clamp(INSTANCE.arenaRadius, 24, 128);
        INSTANCE.invocationSeconds = clamp(INSTANCE.invocationSeconds, 1, 30);
        INSTANCE.exitWindowSeconds = clamp(INSTANCE.exitWindowSeconds, 1, 60);
        INSTANCE.extractionGraceSeconds = clamp(INSTANCE.extractionGraceSeconds, 1, 120);
        INSTANCE.globalMobCountPercent = clamp(INSTANCE.globalMobCountPercent, 25, 500);
        INSTANCE.enemyAliveCap = clamp(INSTANCE.enemyAliveCap, 50, 2000);
        INSTANCE.forgedStarChancePercent = clamp(INSTANCE.forgedStarChancePercent, 0.0D, 100.0D);
        INSTANCE.forgedStarPityKills = clamp(INSTANCE.forgedStarPityKills, 0, 1000);
        // An infinite or NaN health becomes 500 and a value below 1 becomes 1; health and damage
        // multiplier have no upper bound.
        INSTANCE.piglinKingHealth = Math.max(1.0D, finite(INSTANCE.piglinKingHealth, 500.0D));
        INSTANCE.piglinKingDamageMultiplier = Math.max(0.0D, finite(INSTANCE.piglinKingDamageMultiplier, 2.0D));
        INSTANCE.piglinKingKnockbackResistance = clamp(INSTANCE.piglinKingKnockbackResistance, 0.0D, 1.0D);
        INSTANCE.activationParticlePercent = clamp(INSTANCE.activationParticlePercent, 0, 200);
        INSTANCE.boundaryParticlePercent = clamp(INSTANCE.boundaryParticlePercent, 0, 200);
        INSTANCE.materializationParticlePercent = clamp(INSTANCE.materializationParticlePercent, 0, 200);
        INSTANCE.resolutionParticlePercent = clamp(INSTANCE.resolutionParticlePercent, 0, 200);
    }

    private static double finite(double value, double fallback) {
        return Double.isFinite(value) ? value : fallback;
    }

    private static int clamp(int value, int min, int max) {
        // This assumes min ≤ max; clamp(10, 24, 128) returns 24.
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The three timer components are in ticks, not seconds.
     */
    public record Snapshot(int radius, int invocationTicks, int exitWindowTicks, int extractionGraceTicks,
            int mobPercent, int aliveCap, boolean mobItemDrops, double kingHealth, double kingDamageMultiplier,
            double kingKnockbackResistance, boolean helperDeathBarsReentry) {
    }
}
