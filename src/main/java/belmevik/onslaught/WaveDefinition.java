package belmevik.onslaught;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

/**
 * One wave of the onslaught. Only the final wave has king set.
 */
public record WaveDefinition(List<WaveDefinition.Entry> entries, boolean king) {
	/**
	 * Position in this list is the wave order. There are ten waves: nine normal ones, then the
	 * king wave built directly so it can pass true.
	 */
	public static final List<WaveDefinition> WAVES = List.of(
		wave(e(EntityTypes.PIGLIN, 20), magma(12)),
		wave(e(EntityTypes.PIGLIN, 22), e(EntityTypes.WITHER_SKELETON, 12), e(EntityTypes.HOGLIN, 6)),
		wave(e(EntityTypes.PIGLIN, 18), e(EntityTypes.WITHER_SKELETON, 10), e(EntityTypes.HOGLIN, 8), e(EntityTypes.PIGLIN_BRUTE, 6), magma(6)),
		wave(e(EntityTypes.PIGLIN, 18), e(EntityTypes.WITHER_SKELETON, 14), e(EntityTypes.HOGLIN, 10), e(EntityTypes.BLAZE, 12)),
		wave(e(EntityTypes.PIGLIN, 18), e(EntityTypes.WITHER_SKELETON, 12), e(EntityTypes.HOGLIN, 10), e(EntityTypes.PIGLIN_BRUTE, 10), e(EntityTypes.BLAZE, 8), e(EntityTypes.GHAST, 2)),
		wave(e(EntityTypes.PIGLIN, 14), e(EntityTypes.WITHER_SKELETON, 14), e(EntityTypes.HOGLIN, 10), e(EntityTypes.PIGLIN_BRUTE, 10), e(EntityTypes.BLAZE, 12), e(EntityTypes.GHAST, 3), magma(3)),
		wave(e(EntityTypes.PIGLIN, 14), e(EntityTypes.WITHER_SKELETON, 16), e(EntityTypes.HOGLIN, 12), e(EntityTypes.PIGLIN_BRUTE, 12), e(EntityTypes.BLAZE, 12), e(EntityTypes.GHAST, 4), magma(2)),
		wave(e(EntityTypes.PIGLIN, 14), e(EntityTypes.WITHER_SKELETON, 16), e(EntityTypes.HOGLIN, 14), e(EntityTypes.PIGLIN_BRUTE, 14), e(EntityTypes.BLAZE, 15), e(EntityTypes.GHAST, 5)),
		wave(e(EntityTypes.PIGLIN, 16), e(EntityTypes.WITHER_SKELETON, 18), e(EntityTypes.HOGLIN, 16), e(EntityTypes.PIGLIN_BRUTE, 16), e(EntityTypes.BLAZE, 13), e(EntityTypes.GHAST, 5)),
		new WaveDefinition(List.of(e(EntityTypes.PIGLIN, 14), e(EntityTypes.WITHER_SKELETON, 16), e(EntityTypes.HOGLIN, 14), e(EntityTypes.PIGLIN_BRUTE, 18), e(EntityTypes.BLAZE, 16), magma(6), e(EntityTypes.GHAST, 6)), true)
	);

	private static WaveDefinition wave(Entry... entries) {
		return new WaveDefinition(List.of(entries), false);
	}

	private static Entry e(EntityType<? extends Mob> type, int count) {
		return new Entry(type, count, false);
	}

	/**
	 * Magma cube entries are the only ones that set mediumMagma.
	 */
	private static Entry magma(int count) {
		return new Entry(EntityTypes.MAGMA_CUBE, count, true);
	}

	/**
	 * mediumMagma is false for every entry made through e().
	 */
	public record Entry(EntityType<? extends Mob> type, int count, boolean mediumMagma) {
	}
}
