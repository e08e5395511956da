/*
 * Checks onslaught rules without playing a full run: where a movement segment crosses the arena
 * ring, how config values are clamped and turned into ticks, how per-wave rewards accumulate and
 * restore, how a participant's state round-trips, and that the arena sync payload survives its
 * codec.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.netty.buffer.Unpooled;

import belmevik.config.OnslaughtConfig;
import belmevik.network.ArenaSyncPayload;
import belmevik.onslaught.ArenaBoundaryMath;
import belmevik.onslaught.ParticipantState;
import belmevik.onslaught.RewardAccumulator;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RulesTest {
	@Test
	void boundaryCrossingsFromInsideAndOutsideButNotTangentOrShort() {
		// The segment from x 0 to x 20 is cut halfway, at x 10, so the ring lies 10 from the
		// origin here. The constrained point is pulled 0.03 back to the starting side.
		ArenaBoundaryMath.BoundaryIntersection out = ArenaBoundaryMath.findBoundaryIntersection(new Vec3(0, 5, 0), new Vec3(20, 5, 0), 0, 0, 10);
		assertEquals(0.5D, out.t(), 1.0E-12D);
		assertTrue(out.startedInside());
		assertEquals(9.97D, out.constrainedPosition().x, 1.0E-12D);
		// Entering from x 15 also crosses at x 10, and the constrained point lands 0.03 outside,
		// where the segment began.
		ArenaBoundaryMath.BoundaryIntersection in = ArenaBoundaryMath.findBoundaryIntersection(new Vec3(15, 5, 0), new Vec3(5, 5, 0), 0, 0, 10);
		assertFalse(in.startedInside());
		assertEquals(10.03D, in.constrainedPosition().x, 1.0E-12D);
		// A segment running along x 10 only touches the ring, and one ending at x 5 never reaches
		// it, so both yield no crossing.
		assertNull(ArenaBoundaryMath.findBoundaryIntersection(new Vec3(10, 5, 0), new Vec3(10, 5, 3), 0, 0, 10));
		assertNull(ArenaBoundaryMath.findBoundaryIntersection(new Vec3(0, 5, 0), new Vec3(5, 5, 0), 0, 0, 10));
	}

	@Test
	void configSnapshotSanitizesAndCountsTicks() throws Exception {
		try (TestGame game = new TestGame()) {
			OnslaughtConfig config = OnslaughtConfig.get();
			// Seven seconds become 140 ticks at 20 ticks a second. The 500-second grace comes back
			// as 2400 ticks, a cap of 120 seconds, and a NaN king health falls back to 500.
			config.invocationSeconds = 7;
			config.extractionGraceSeconds = 500;
			config.piglinKingHealth = Double.NaN;
			OnslaughtConfig.Snapshot snapshot = OnslaughtConfig.snapshot();
			assertEquals(140, snapshot.invocationTicks());
			assertEquals(2400, snapshot.extractionGraceTicks());
			assertEquals(200, snapshot.exitWindowTicks());
			assertEquals(500.0D, snapshot.kingHealth());
		}
	}

	@Test
	void rewardTiersRollOncePerWaveAndRestoreDropsWhatIsUnknown() throws Exception {
		try (TestGame game = new TestGame()) {
			RewardAccumulator rewards = new RewardAccumulator();
			rewards.rollWave(2, RandomSource.create(7));
			RewardAccumulator.Snapshot early = rewards.snapshot();
			assertEquals(Set.of("minecraft:cooked_porkchop", "minecraft:iron_ingot", "minecraft:coal"), early.items().keySet());
			// Rolling wave 2 again with another seed, and then wave 11, leaves the snapshot
			// unchanged.
			rewards.rollWave(2, RandomSource.create(8));
			rewards.rollWave(11, RandomSource.create(8));
			assertEquals(early, rewards.snapshot());
			rewards.rollWave(10, RandomSource.create(9));
			// 1395 is the experience total once waves 2 and 10 have both counted.
			assertEquals(1395, rewards.experience());
			assertTrue(rewards.snapshot().items().containsKey("minecraft:netherite_ingot"));

			RewardAccumulator restored = new RewardAccumulator();
			// Restore keeps the 70 diamonds, packed into stacks of 64 and 6. It drops the unknown
			// id, the malformed id and the zero count, keeps one of the two waves, and reads the
			// negative experience as 0.
			restored.restore(new RewardAccumulator.Snapshot(Map.of("minecraft:diamond", 70, "minecraft:nothing", 3, "bad id!", 2, "minecraft:coal", 0),
					Set.of(4, 12), -5));
			assertEquals(List.of(64, 6), restored.packedStacks().stream().map(ItemStack::getCount).toList());
			assertEquals(1, restored.completedWaves());
			assertEquals(0, restored.experience());
			restored.rollWave(4, RandomSource.create(1));
			// Rolling wave 4 adds nothing, so wave 4 is the completed wave that restore kept.
			assertEquals(Map.of("minecraft:diamond", 70), restored.snapshot().items());
		}
	}

	@Test
	void participantSnapshotRoundTripsAllButTheLiveStacks() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, new ItemStack(Items.COAL));
			ParticipantState state = new ParticipantState(game.player, true);
			// Only the main-hand sword is at risk; the off-hand coal is not counted.
			assertEquals(1, state.atRisk().size());
			state.setStatus(ParticipantState.Status.EXTRACTION_GRACE);
			state.setExtractionTicks(-4);
			state.setBoundaryEscapeTicks(30);
			state.markEligible(3);
			state.rewards().rollWave(3, RandomSource.create(3));
			ParticipantState restored = ParticipantState.restore(state.snapshot());
			assertEquals(state.snapshot(), restored.snapshot());
			// The -4 extraction ticks read back as 0 after restore.
			assertEquals(0, restored.extractionTicks());
			assertTrue(restored.eligibleFor(3) && restored.isActive() && !restored.isCombatant());
			// The restored at-risk entry has no initial reference to a live stack.
			assertTrue(restored.atRisk().get(0).initialReference().isEmpty());
		}
	}

	@Test
	void arenaSyncPayloadSurvivesItsCodec() {
		ArenaSyncPayload payload = new ArenaSyncPayload(UUID.randomUUID(), true, "minecraft:the_nether", -12.25D, 40.5D, 64.0D);
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		ArenaSyncPayload.CODEC.encode(buffer, payload);
		assertEquals(payload, ArenaSyncPayload.CODEC.decode(buffer));
	}
}
