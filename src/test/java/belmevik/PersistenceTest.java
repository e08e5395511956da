/*
 * Runs an onslaught on one server, stops it, then starts a new server on the same world folder to
 * check what was saved: participation, the arena sent to the client, the condemned weapon id and
 * the pity kill count. A third server on a fresh folder shows that participation belongs to the
 * world folder.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PersistenceTest {
	/**
	 * Sets the star chance to zero and pity to two kills, so a star can only come from pity. It
	 * then kills a brute 120 blocks from the origin, beyond the default 50-block arena radius.
	 */
	private static void killBrute(TestGame game) {
		OnslaughtConfig.get().forgedStarChancePercent = 0.0D;
		OnslaughtConfig.get().forgedStarPityKills = 2;
		Mob brute = EntityTypes.PIGLIN_BRUTE.create(game.level, null);
		brute.setPos(-120.5D, 64.0D, 0.5D);
		game.level.addFreshEntity(brute);
		brute.hurtServer(game.level, game.level.damageSources().playerAttack(game.player), 1000.0F);
	}

	@Test
	void eventsCondemnedWeaponsAndStarStateSurviveARestart() throws Exception {
		Path world = TestGame.newWorld();
		String condemned;
		try (TestGame game = new TestGame(world)) {
			TestGame.sword(game.player);
			ItemStack axe = new ItemStack(Items.GOLDEN_AXE);
			LegendaryOnslaughtApi.setBroken(axe, true);
			game.player.getInventory().getNonEquipmentItems().set(5, axe);
			ServerPlayer friend = game.join("Friend", 5.5D, 0.5D);
			condemned = LegendaryOnslaughtApi.ensureInstanceId(TestGame.sword(friend));
			// This is the first of the two pity kills; the second comes after the restart.
			killBrute(game);
			game.invoke();
			// The friend dies to an onslaught enemy during the run, which condemns the sword id
			// captured above.
			friend.hurtServer(game.level, game.level.damageSources().mobAttack(game.enemies().get(0)), 1000.0F);
		}
		try (TestGame game = new TestGame(world)) {
			assertTrue(LegendaryOnslaughtApi.isParticipant(game.player));
			Vec3 inside = new Vec3(0.5D, 65.0D, 0.5D);
			assertNotNull(ClientArenaTracker.findBoundaryHit(TestGame.CLIENT.level, inside, inside.add(60.0D, 0.0D, 0.0D)));
			ItemStack copy = new ItemStack(Items.NETHERITE_SWORD);
			copy.set(ModComponents.WEAPON_INSTANCE_ID, condemned);
			assertTrue(LegendaryOnslaughtApi.isBroken(copy));
			OnslaughtConfig.get().enabled = false;
			game.tick(1);
			ItemStack axe = new ItemStack(Items.GOLDEN_AXE);
			LegendaryOnslaughtApi.setBroken(axe, true);
			game.player.getInventory().getNonEquipmentItems().set(5, axe);
			killBrute(game);
			// A single star shows that the kill counted before the restart was kept.
			assertEquals(1, game.items(ModItems.FORGED_STAR).size());
		}
		try (TestGame game = new TestGame()) {
			assertFalse(LegendaryOnslaughtApi.isParticipant(game.player));
		}
	}
}
