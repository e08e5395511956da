/*
 * Drives whole Onslaught lifecycles through TestGame, from the key hold and wave spawning to
 * containment, extraction, escape, death and victory. Most outcomes are read from the last title,
 * action bar or boss bar packet a player received. The rest come from game.enemies(), the
 * participant query of LegendaryOnslaughtApi and the items lying in the level. Config fields
 * changed on OnslaughtConfig.get() take effect inside the same TestGame, as the cap and enable
 * tests rely on.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class OnslaughtFlowTest {
	/**
	 * Returns the text of the latest title packet, which is how tests read the stage the event
	 * announced.
	 */
	private static String title(ServerPlayer player) {
		return TestGame.last(player, ClientboundSetTitleTextPacket.class).text().getString();
	}

	/**
	 * Each round first looks for a custom-named piglin brute, so the king is returned alive when
	 * found. Otherwise it kills every current enemy and ticks once so the next wave can spawn.
	 * Sixty rounds without one fails the test.
	 */
	private static PiglinBrute reachKing(TestGame game) {
		for (int round = 0; round < 60; round++) {
			for (PiglinBrute brute : game.level.getEntitiesOfClass(PiglinBrute.class, TestGame.WORLD, brute -> brute.getCustomName() != null)) {
				return brute;
			}
			game.enemies().forEach(mob -> mob.hurtServer(game.level, game.level.damageSources().generic(), 100000.0F));
			game.tick(1);
		}
		throw new AssertionError("no king");
	}

	@Test
	void holdingTheKeyWithAFunctionalLegendaryStartsWaveOne() throws Exception {
		try (TestGame game = new TestGame()) {
			game.invoke();
			assertTrue(game.enemies().isEmpty());

			TestGame.sword(game.player);
			KeyMapping key = KeyMapping.get("key.legendary_onslaught_core.invoke");
			key.setDown(true);
			game.tick(10);
			key.setDown(false);
			game.tick(30);
			assertTrue(game.enemies().isEmpty());

			ServerPlayer spectator = game.join("Spectator", 20.5D, 0.5D);
			spectator.setGameMode(GameType.SPECTATOR);
			ServerPlayer dead = game.join("Dead", -20.5D, 0.5D);
			dead.setHealth(0.0F);
			game.invoke();
			assertTrue(LegendaryOnslaughtApi.isParticipant(game.player));
			assertFalse(LegendaryOnslaughtApi.isParticipant(spectator));
			assertFalse(LegendaryOnslaughtApi.isParticipant(dead));
			List<Mob> wave = game.enemies();
			assertEquals(32, wave.size());
			for (Mob mob : wave) {
				double distance = Math.sqrt(mob.distanceToSqr(game.player));
				assertTrue(distance >= 11.0D && distance <= 46.0D, "spawned at " + distance);
			}
		}
	}

	@Test
	void wavesGlowAtFiveLeftAdvanceWithTitlesAndEndWithTheKing() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			assertEquals("WAVE I", title(game.player));
			List<Mob> first = game.enemies();
			first.subList(5, first.size()).forEach(mob -> mob.hurtServer(game.level, game.level.damageSources().playerAttack(game.player), 1000.0F));
			game.tick(1);
			assertTrue(first.subList(0, 5).stream().allMatch(Mob::hasGlowingTag));
			assertEquals(1, game.level.sounds.get(SoundEvents.AMETHYST_BLOCK_CHIME));
			assertEquals("WAVE II", title(game.player));
			game.tick(1);
			assertTrue(TestGame.last(game.player, ClientboundBossEventPacket.class).event().getName().getString().contains("WAVE II"));
			Mob witherSkeleton = game.enemies().stream().filter(mob -> mob instanceof WitherSkeleton).findFirst().orElseThrow();
			witherSkeleton.igniteForSeconds(5.0F);
			game.tick(1);
			assertFalse(witherSkeleton.isOnFire());

			PiglinBrute king = reachKing(game);
			assertEquals("Piglin King", king.getCustomName().getString());
			assertEquals(500.0F, king.getHealth());
			assertEquals("PIGLIN KING", TestGame.last(game.player, ClientboundBossEventPacket.class).event().getName().getString());
		}
	}

	@Test
	void containmentPushesBackAdmitsHelpersAndEjectsIntruders() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			ServerPlayer helper = game.join("Helper", 200.5D, 0.5D);
			game.invoke();
			game.player.teleportTo(52.5D, 64.0D, 0.5D);
			helper.teleportTo(10.5D, 64.0D, 0.5D);
			Mob intruder = EntityTypes.BLAZE.create(game.level, null);
			intruder.setPos(20.5D, 64.0D, 0.5D);
			Mob enderman = EntityTypes.ENDERMAN.create(game.level, null);
			enderman.setPos(-20.5D, 64.0D, 0.5D);
			Mob pet = EntityTypes.WOLF.create(game.level, null);
			((net.minecraft.world.entity.TamableAnimal) pet).tame(helper);
			pet.setPos(0.5D, 64.0D, 20.5D);
			game.level.addFreshEntity(intruder);
			game.level.addFreshEntity(enderman);
			game.level.addFreshEntity(pet);
			game.tick(1);

			assertTrue(game.player.getX() - 0.5D < 50.0D);
			assertTrue(LegendaryOnslaughtApi.isParticipant(helper));
			assertTrue(intruder.getX() - 0.5D > 50.0D);
			assertTrue(enderman.isRemoved());
			assertEquals(20.5D, pet.getZ());

			reachKing(game);
			ServerPlayer late = game.join("Late", 10.5D, 10.5D);
			ServerPlayer spectator = game.join("Spectator", -10.5D, 10.5D);
			spectator.setGameMode(GameType.SPECTATOR);
			game.tick(1);
			assertFalse(LegendaryOnslaughtApi.isParticipant(late));
			assertTrue(Math.hypot(late.getX() - 0.5D, late.getZ() - 0.5D) > 50.0D);
			assertEquals(-10.5D, spectator.getX());
		}
	}

	@Test
	void victoryRepairsBoundWeaponsDropsTheCacheAndReleasesTheArena() throws Exception {
		try (TestGame game = new TestGame()) {
			ItemStack sword = TestGame.sword(game.player);
			game.invoke();
			LegendaryOnslaughtApi.setBroken(sword, true);
			game.clearWaves();
			assertFalse(LegendaryOnslaughtApi.isBroken(sword));
			assertEquals("ONSLAUGHT CONQUERED", title(game.player));
			ItemEntity cache = game.items(Items.YELLOW_SHULKER_BOX).get(0);
			assertEquals(game.player.getUUID().toString(), cache.getItem().get(ModComponents.REWARD_OWNER_ID));
			assertEquals(10, cache.getItem().get(ModComponents.REWARD_WAVES));
			assertTrue(game.level.getForceLoadedChunks().isEmpty());
			Vec3 inside = new Vec3(0.5D, 65.0D, 0.5D);
			assertNull(ClientArenaTracker.findBoundaryHit(TestGame.CLIENT.level, inside, inside.add(60.0D, 0.0D, 0.0D)));
		}
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			OnslaughtConfig.get().enabled = false;
			game.tick(1);
			assertFalse(LegendaryOnslaughtApi.isParticipant(game.player));
			assertTrue(game.enemies().isEmpty());
			assertEquals("WAVE I", title(game.player));
		}
	}

	@Test
	void deathBreaksBoundWeaponsWhileHelpersMayComeBack() throws Exception {
		try (TestGame game = new TestGame()) {
			ItemStack sword = TestGame.sword(game.player);
			ServerPlayer helper = game.join("Helper", 200.5D, 0.5D);
			ItemStack helperSword = TestGame.sword(helper);
			game.invoke();
			helper.teleportTo(10.5D, 64.0D, 0.5D);
			game.tick(1);
			Mob enemy = game.enemies().get(0);

			helper.hurtServer(game.level, game.level.damageSources().mobAttack(enemy), 1000.0F);
			assertFalse(LegendaryOnslaughtApi.isParticipant(helper));
			game.tick(1);
			assertFalse(LegendaryOnslaughtApi.isParticipant(helper));
			helper.setHealth(20.0F);
			game.tick(1);
			assertTrue(LegendaryOnslaughtApi.isParticipant(helper));

			game.player.hurtServer(game.level, game.level.damageSources().mobAttack(enemy), 1000.0F);
			assertTrue(sword.get(ModComponents.BROKEN));
			assertTrue(sword.get(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA).flags().get(LegendaryOnslaughtApi.BROKEN_MODEL_FLAG));
			assertEquals(sword.getMaxDamage() - 1, sword.getDamageValue());
			assertFalse(LegendaryOnslaughtApi.isBroken(helperSword));
		}
	}

	@Test
	void waveSizeScalesWithPlayersAndPercentUnderTheAliveCap() throws Exception {
		for (int cap : new int[] {2000, 50}) {
			try (TestGame game = new TestGame()) {
				OnslaughtConfig.get().globalMobCountPercent = 200;
				OnslaughtConfig.get().enemyAliveCap = cap;
				game.join("Second", 5.5D, 0.5D);
				game.join("Third", -5.5D, 0.5D);
				TestGame.sword(game.player);
				game.invoke();
				assertEquals(cap == 50 ? 50 : 80 + 48, game.enemies().size());
			}
		}
	}

	@Test
	void extractionNeedsTheExitWindowAndReturnsOnlyThreeBlocksInside() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			game.player.teleportTo(55.5D, 64.0D, 0.5D);
			game.tick(1);
			assertEquals(50.15D, game.player.getX(), 1.0E-6D);

			game.enemies().forEach(mob -> mob.hurtServer(game.level, game.level.damageSources().playerAttack(game.player), 1000.0F));
			game.tick(1);
			game.player.teleportTo(55.5D, 64.0D, 0.5D);
			game.tick(2);
			assertTrue(TestGame.last(game.player, ClientboundSetActionBarTextPacket.class).text().getString().startsWith("Extracting"));
			game.player.teleportTo(48.5D, 64.0D, 0.5D);
			game.tick(1);
			assertTrue(TestGame.last(game.player, ClientboundSetActionBarTextPacket.class).text().getString().startsWith("Extracting"));
			game.player.teleportTo(46.5D, 64.0D, 0.5D);
			game.tick(1);
			assertTrue(TestGame.last(game.player, ClientboundSetActionBarTextPacket.class).text().getString().startsWith("Exit open"));

			game.player.teleportTo(55.5D, 64.0D, 0.5D);
			game.tick(OnslaughtConfig.snapshot().extractionGraceTicks() + 2);
			assertEquals("EXTRACTED", title(game.player));
			assertFalse(LegendaryOnslaughtApi.isParticipant(game.player));
		}
	}

	@Test
	void escapingFarPastTheWallCountsDownAndFailsTheEvent() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			game.player.teleportTo(70.5D, 64.0D, 0.5D);
			game.tick(1);
			assertEquals("Return to the arena: 5.0s", TestGame.last(game.player, ClientboundSetActionBarTextPacket.class).text().getString());
			game.tick(98);
			assertTrue(LegendaryOnslaughtApi.isParticipant(game.player));
			game.tick(2);
			assertFalse(LegendaryOnslaughtApi.isParticipant(game.player));
			assertEquals("ONSLAUGHT FAILED", title(game.player));
		}
	}
}
