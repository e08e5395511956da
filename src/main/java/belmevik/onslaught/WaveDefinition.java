/*
 * A fixed table of ten enemy waves, each a list of mob types with counts plus a king flag. Entries
 * made through magma() are magma cubes with mediumMagma set, and wave() and entry() supply the
 * defaults for everything else.
 */
package belmevik.onslaught;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public record WaveDefinition(List<WaveDefinition.Entry> entries, boolean king) {
	/**
	 * Totals rise by six mobs per wave: 32 in the first, 40 in the second, up to 90 in the tenth.
	 * The tenth is built with the constructor directly, so it is the only wave with king set.
	 * List.of makes the table unmodifiable and rejects null elements.
	 */
	public static final List<WaveDefinition> WAVES = List.of(
		wave(entry(EntityTypes.PIGLIN, 20), magma(12)),
		wave(entry(EntityTypes.PIGLIN, 22), entry(EntityTypes.WITHER_SKELETON, 12), entry(EntityTypes.HOGLIN, 6)),
		wave(entry(EntityTypes.PIGLIN, 18), entry(EntityTypes.WITHER_SKELETON, 10), entry(EntityTypes.HOGLIN, 8), entry(EntityTypes.PIGLIN_BRUTE, 6), magma(6)),
		wave(entry(EntityTypes.PIGLIN, 18), entry(EntityTypes.WITHER_SKELETON, 14), entry(EntityTypes.HOGLIN, 10), entry(EntityTypes.BLAZE, 12)),
		wave(entry(EntityTypes.PIGLIN, 18), entry(EntityTypes.WITHER_SKELETON, 12), entry(EntityTypes.HOGLIN, 10), entry(EntityTypes.PIGLIN_BRUTE, 10), entry(EntityTypes.BLAZE, 8), entry(EntityTypes.GHAST, 2)),
		wave(entry(EntityTypes.PIGLIN, 14), entry(EntityTypes.WITHER_SKELETON, 14), entry(EntityTypes.HOGLIN, 10), entry(EntityTypes.PIGLIN_BRUTE, 10), entry(EntityTypes.BLAZE, 12), entry(EntityTypes.GHAST, 3), magma(3)),
		wave(entry(EntityTypes.PIGLIN, 14), entry(EntityTypes.WITHER_SKELETON, 16), entry(EntityTypes.HOGLIN, 12), entry(EntityTypes.PIGLIN_BRUTE, 12), entry(EntityTypes.BLAZE, 12), entry(EntityTypes.GHAST, 4), magma(2)),
		wave(entry(EntityTypes.PIGLIN, 14), entry(EntityTypes.WITHER_SKELETON, 16), entry(EntityTypes.HOGLIN, 14), entry(EntityTypes.PIGLIN_BRUTE, 14), entry(EntityTypes.BLAZE, 15), entry(EntityTypes.GHAST, 5)),
		wave(entry(EntityTypes.PIGLIN, 16), entry(EntityTypes.WITHER_SKELETON, 18), entry(EntityTypes.HOGLIN, 16), entry(EntityTypes.PIGLIN_BRUTE, 16), entry(EntityTypes.BLAZE, 13), entry(EntityTypes.GHAST, 5)),
		new WaveDefinition(List.of(entry(EntityTypes.PIGLIN, 14), entry(EntityTypes.WITHER_SKELETON, 16), entry(EntityTypes.HOGLIN, 14), entry(EntityTypes.PIGLIN_BRUTE, 18), entry(EntityTypes.BLAZE, 16), magma(6), entry(EntityTypes.GHAST, 6)), true)
	);

	/**
	 * Sets king to false for every wave it builds, which is why the king wave is built another
	 * way.
	 */
	private static WaveDefinition wave(Entry... entries) {
		return new WaveDefinition(List.of(entries), false);
	}

	/**
	 * The bound on the type limits entries to Mob subtypes, with counts taken as given.
	 */
	private static Entry entry(EntityType<? extends Mob> type, int count) {
		return new Entry(type, count, false);
	}

	/**
	 * Always spawns MAGMA_CUBE with the flag set; only the count varies across waves (12, 6, 3, 2,
	 * 6).
	 */
	private static Entry magma(int count) {
		return new Entry(EntityTypes.MAGMA_CUBE, count, true);
	}

	/**
	 * mediumMagma is false for every entry made through entry().
	 */
	public record Entry(EntityType<? extends Mob> type, int count, boolean mediumMagma) {
	}
}
