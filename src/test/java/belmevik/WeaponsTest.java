/*
 * Covers weapon and reward rules in a running game. These are reward caches that only their owner
 * can pick up and that hold experience in escrow until then, broken legendaries that keep their
 * wear and deal no damage, and Forged Star drops with their pity count and free anvil repair. The
 * last is condemnation, which breaks any sword carrying a listed instance id. Brutes are killed
 * outright by a player attack so the drop rules run without a fight.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.item.ModItems;
import belmevik.onslaught.OnslaughtManager;
import belmevik.onslaught.ParticipantState;
import belmevik.onslaught.RewardAccumulator;
import belmevik.onslaught.RewardCacheSpawner;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class WeaponsTest {
	/**
	 * Renders tooltip lines as plain strings so tests can match them by text.
	 */
	private static List<String> tooltip(ItemStack stack, ServerPlayer player) {
		return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(line -> line.getString()).toList();
	}

	/**
	 * Builds rewards from wave 10 with a fixed seed, spawns them as a cache owned by the test
	 * player at height 64, and returns the first item entity within a block of that spot.
	 */
	private static ItemEntity spawnCache(TestGame game, double x, double z) {
		RewardAccumulator rewards = new RewardAccumulator();
		rewards.rollWave(10, RandomSource.create(1));
		RewardCacheSpawner.spawn(game.level, x, 64.0D, z, game.player.getUUID(), "Player", rewards, 0);
		return game.level.getEntitiesOfClass(ItemEntity.class, new AABB(x - 1, 60, z - 1, x + 1, 70, z + 1), item -> true).get(0);
	}

	/**
	 * An untagged brute counts as a kill outside an onslaught; the tag marks an onslaught enemy,
	 * which the pity count ignores.
	 */
	private static void killBrute(TestGame game, boolean tagged) {
		Mob brute = EntityTypes.PIGLIN_BRUTE.create(game.level, null);
		brute.setPos(10.5D, 64.0D, 10.5D);
		if (tagged) brute.addTag("legendary_onslaught_enemy");
		game.level.addFreshEntity(brute);
		brute.hurtServer(game.level, game.level.damageSources().playerAttack(game.player), 1000.0F);
	}

	@Test
	void rewardCacheIsOwnerOnlyPaysEscrowAndSurvivesAllButTheVoid() throws Exception {
		try (TestGame game = new TestGame()) {
			// The other player stands on the cache, so only ownership keeps it from being picked
			// up.
			ServerPlayer other = game.join("Other", 20.5D, 20.5D);
			ItemEntity cache = spawnCache(game, 20.5D, 20.5D);
			assertTrue(tooltip(cache.getItem(), game.player).contains("Rewards from 1 completed waves"));
			game.tick(5);
			assertFalse(cache.isRemoved());
			assertTrue(other.getInventory().getNonEquipmentItems().stream().allMatch(ItemStack::isEmpty));
			// While it waits, the cache gives off flame particles and refuses damage.
			assertTrue(game.level.particles.get(ParticleTypes.FLAME) > 0);
			assertFalse(cache.hurtServer(game.level, game.level.damageSources().generic(), 100.0F));

			game.player.teleportTo(20.5D, 64.0D, 20.5D);
			game.tick(1);
			assertTrue(cache.isRemoved());
			// Pickup pays the escrowed 1395 experience and hands over a yellow shulker box with
			// its owner id removed.
			assertEquals(1395, game.player.totalExperience);
			ItemStack taken = game.player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(Items.YELLOW_SHULKER_BOX)).findFirst().orElseThrow();
			assertNull(taken.get(ModComponents.REWARD_OWNER_ID));

			ItemEntity lost = spawnCache(game, -20.5D, -20.5D);
			// A cache moved below the world is removed within three ticks.
			lost.setPos(-20.5D, -200.0D, -20.5D);
			game.tick(3);
			assertTrue(lost.isRemoved());
		}
	}

	@Test
	void ownerWithAFullInventoryLeavesTheCacheAndItsEscrow() throws Exception {
		try (TestGame game = new TestGame()) {
			List<ItemStack> slots = game.player.getInventory().getNonEquipmentItems();
			// Coal fills every main inventory slot, so the owner has no room for the cache.
			for (int slot = 0; slot < slots.size(); slot++) slots.set(slot, new ItemStack(Items.COAL));
			ItemEntity cache = spawnCache(game, 0.5D, 0.5D);
			game.tick(3);
			assertFalse(cache.isRemoved());
			// The owner id and experience stay on the cache, and nothing is paid until slot 7 is
			// freed.
			assertEquals(game.player.getUUID().toString(), cache.getItem().get(ModComponents.REWARD_OWNER_ID));
			assertEquals(1395, cache.getItem().get(ModComponents.REWARD_EXPERIENCE));
			assertEquals(0, game.player.totalExperience);
			slots.set(7, ItemStack.EMPTY);
			game.tick(1);
			assertTrue(cache.isRemoved());
			assertEquals(1395, game.player.totalExperience);
		}
	}

	@Test
	void brokenLegendaryKeepsItsStateLosesNoDurabilityAndDealsNoDamage() throws Exception {
		try (TestGame game = new TestGame()) {
			ItemStack sword = TestGame.sword(game.player);
			LegendaryOnslaughtApi.setBroken(sword, true);
			assertTrue(sword.get(ModComponents.BROKEN));
			assertTrue(sword.get(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA).flags().get(LegendaryOnslaughtApi.BROKEN_MODEL_FLAG));
			// Breaking sets this damage value; neither hurt call changes it or runs the break
			// callback.
			assertEquals(2030, sword.getDamageValue());
			sword.hurtAndBreak(5, game.level, game.player, item -> { throw new AssertionError("broke"); });
			sword.hurtWithoutBreaking(5, game.player);
			assertEquals(2030, sword.getDamageValue());
			assertTrue(tooltip(sword, game.player).containsAll(List.of("BROKEN", "Repair with a Forged Star")));

			Mob target = EntityTypes.BLAZE.create(game.level, null);
			game.level.addFreshEntity(target);
			// The broken sword leaves the blaze at its full 20 health until brokenWeaponsCanAttack
			// is set.
			game.player.attack(target);
			assertEquals(20.0F, target.getHealth());
			OnslaughtConfig.get().brokenWeaponsCanAttack = true;
			game.player.attack(target);
			assertTrue(target.getHealth() < 20.0F);

			// Unbreaking clears the damage, so one point of wear reads as 1.
			LegendaryOnslaughtApi.setBroken(sword, false);
			sword.hurtAndBreak(1, game.level, game.player, item -> { });
			assertEquals(1, sword.getDamageValue());
		}
	}

	@Test
	void forgedStarDropsRepairsForFreeAndItsDestructionFreesTheWeapon() throws Exception {
		try (TestGame game = new TestGame()) {
			OnslaughtConfig.get().forgedStarChancePercent = 100.0D;
			ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
			LegendaryOnslaughtApi.setBroken(sword, true);
			game.player.getInventory().getNonEquipmentItems().set(3, sword);
			// With a 100% chance, the first kill drops a star tagged with the broken sword's
			// instance id.
			killBrute(game, false);
			ItemEntity first = game.items(ModItems.FORGED_STAR).get(0);
			assertEquals(LegendaryOnslaughtApi.ensureInstanceId(sword), first.getItem().get(ModComponents.FORGED_STAR_ORIGIN_ID));
			// A second kill drops no star while one for this weapon still lies in the world.
			killBrute(game, false);
			assertEquals(1, game.items(ModItems.FORGED_STAR).size());
			// Once that star falls into the void and is removed, the next kill can drop another.
			first.setPos(10.5D, -200.0D, 10.5D);
			game.tick(3);
			assertTrue(game.items(ModItems.FORGED_STAR).isEmpty());
			killBrute(game, false);
			ItemStack star = game.items(ModItems.FORGED_STAR).get(0).getItem();

			AnvilMenu anvil = new AnvilMenu(0, game.player.getInventory());
			anvil.getSlot(0).set(sword);
			anvil.getSlot(1).set(star);
			// The repair costs no levels. Shift-clicking the result consumes both inputs and
			// returns a whole, undamaged sword with no origin id.
			assertEquals(0, anvil.getCost());
			int levels = game.player.experienceLevel;
			ItemStack repaired = anvil.quickMoveStack(game.player, 2);
			assertFalse(LegendaryOnslaughtApi.isBroken(repaired));
			assertEquals(0, repaired.getDamageValue());
			assertNull(repaired.get(ModComponents.FORGED_STAR_ORIGIN_ID));
			assertTrue(anvil.getSlot(0).getItem().isEmpty() && anvil.getSlot(1).getItem().isEmpty());
			assertEquals(levels, game.player.experienceLevel);
		}
	}

	@Test
	void pityCountsOnlyOutsideOnslaughtsAndNeverForAWeaponWithAStarOut() throws Exception {
		try (TestGame game = new TestGame()) {
			OnslaughtConfig.get().forgedStarChancePercent = 0.0D;
			OnslaughtConfig.get().forgedStarPityKills = 3;
			ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
			LegendaryOnslaughtApi.setBroken(sword, true);
			game.player.getInventory().getNonEquipmentItems().set(3, sword);
			// With pity at 3 and chance at 0, the tagged kill does not count, so the fourth kill
			// overall, the third untagged one, brings the star.
			killBrute(game, false);
			killBrute(game, true);
			killBrute(game, false);
			assertTrue(game.items(ModItems.FORGED_STAR).isEmpty());
			killBrute(game, false);
			assertEquals(1, game.items(ModItems.FORGED_STAR).size());
			// Later kills drop nothing while that star is out.
			for (int kill = 0; kill < 4; kill++) killBrute(game, false);
			assertEquals(1, game.items(ModItems.FORGED_STAR).size());
		}
	}

	@Test
	void condemnationBreaksAnyCopyAndAPendingRepairMendsItOnce() throws Exception {
		try (TestGame game = new TestGame()) {
			String id = UUID.randomUUID().toString();
			// Restores a state whose id list holds one instance id, which the break and repair
			// calls then act on.
			ParticipantState state = ParticipantState.restore(new ParticipantState.Snapshot(UUID.randomUUID(), "Gone", true,
					ParticipantState.Status.ACTIVE, 0, 0, Set.of(), List.of(id), null));
			ItemStack copy = new ItemStack(Items.NETHERITE_SWORD);
			copy.set(ModComponents.WEAPON_INSTANCE_ID, id);
			ItemStack coal = new ItemStack(Items.COAL);
			coal.set(ModComponents.WEAPON_INSTANCE_ID, id);

			OnslaughtManager.breakBoundWeapons(state);
			assertTrue(LegendaryOnslaughtApi.isBroken(copy));
			assertTrue(copy.get(ModComponents.BROKEN));
			// The coal carries the id but is not the registered sword item, so it stays whole.
			assertFalse(LegendaryOnslaughtApi.isBroken(coal));

			// After repair the copy is whole and can still be broken again by hand.
			OnslaughtManager.repairBoundWeapons(state);
			assertFalse(LegendaryOnslaughtApi.isBroken(copy));
			LegendaryOnslaughtApi.setBroken(copy, true);
			assertTrue(LegendaryOnslaughtApi.isBroken(copy));
		}
	}
}
