/*
 * Drops a forged star when a player, or a player's tamed pet, kills a piglin brute that is not an
 * onslaught enemy and the player carries a broken weapon with no star pending. Each counted kill
 * either wins a percentage roll or moves a per-player pity counter toward a configured limit that
 * forces a drop. The star records the broken weapon's instance id, and that id stays in an
 * outstanding set until clearOutstanding or onStarDestroyed removes it, so a weapon gets no second
 * star while one is pending. Both collections are static in-memory state, copied by snapshot and
 * replaced by restore.
 */
package belmevik.recovery;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.item.ModItems;
import belmevik.onslaught.OnslaughtManager;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.ItemStack;

public final class ForgedStarManager {
	/**
	 * Counted kills per player since their last star; reset to 0 on a drop and removed when the
	 * player has no eligible broken weapon.
	 */
	private static final Map<UUID, Integer> PITY = new HashMap<>();
	/**
	 * Instance ids of broken weapons whose star has dropped and not yet been cleared.
	 */
	private static final Set<String> OUTSTANDING_WEAPONS = new HashSet<>();

	private ForgedStarManager() {
	}

	public static void initialize() {
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			// Brutes tagged as onslaught enemies are skipped, so only ordinary brutes count.
			if (!(entity instanceof PiglinBrute) || !(entity.level() instanceof ServerLevel level) || OnslaughtManager.hasOnslaughtEnemyTag(entity)) {
				return;
			}

			ServerPlayer player = creditedPlayer(source.getEntity());

			if (player != null) {
				tryDrop(level, entity, player);
			}
		});
	}

	public static void clearOutstanding(String weaponId) {
		// Null or blank ids are ignored, which also covers a star with no origin component.
		if (weaponId != null && !weaponId.isBlank()) {
			OUTSTANDING_WEAPONS.remove(weaponId);
		}
	}

	public static void onStarDestroyed(ItemStack stack) {
		if (stack != null && stack.is(ModItems.FORGED_STAR)) {
			clearOutstanding(stack.get(ModComponents.FORGED_STAR_ORIGIN_ID));
		}
	}

	public static Snapshot snapshot() {
		// Copies both collections, so later kills do not change a snapshot already taken.
		return new Snapshot(new HashMap<>(PITY), new HashSet<>(OUTSTANDING_WEAPONS));
	}

	public static void restore(Snapshot snapshot) {
		// Clearing first means a null snapshot, or null parts of one, leaves empty state instead
		// of stale entries.
		PITY.clear();
		OUTSTANDING_WEAPONS.clear();

		if (snapshot == null) {
			return;
		}

		if (snapshot.pity() != null) {
			PITY.putAll(snapshot.pity());
		}

		if (snapshot.outstandingWeaponIds() != null) {
			OUTSTANDING_WEAPONS.addAll(snapshot.outstandingWeaponIds());
		}
	}

	private static void tryDrop(ServerLevel level, Entity killed, ServerPlayer player) {
		// A player already holding a star anywhere gets no roll and no pity increment.
		if (hasForgedStar(player)) {
			return;
		}

		ItemStack broken = firstEligibleBrokenWeapon(player);

		if (broken == null) {
			// With nothing to repair, pity progress is dropped rather than kept.
			PITY.remove(player.getUUID());
			return;
		}

		String origin = LegendaryOnslaughtApi.ensureInstanceId(broken);

		if (OUTSTANDING_WEAPONS.contains(origin)) {
			return;
		}

		// merge stores 1 for a player seen for the first time and adds 1 otherwise.
		int kills = PITY.merge(player.getUUID(), 1, Integer::sum);
		double chance = OnslaughtConfig.get().forgedStarChancePercent;
		int pityLimit = OnslaughtConfig.get().forgedStarPityKills;
		// With a chance of 2.5, a draw of 0.02 scales to 2.0 and wins, while 0.03 scales to 3.0
		// and loses; a chance of 0 or below never wins.
		boolean wonRoll = chance > 0.0D && player.getRandom().nextDouble() * 100.0D < chance;
		// With a limit of 20, the twentieth counted kill without a win forces the drop; a limit of
		// 0 or below turns pity off.
		boolean hitPity = pityLimit > 0 && kills >= pityLimit;

		if (!wonRoll && !hitPity) {
			return;
		}

		ItemStack star = new ItemStack(ModItems.FORGED_STAR);
		star.set(ModComponents.FORGED_STAR_ORIGIN_ID, origin);
		OUTSTANDING_WEAPONS.add(origin);
		PITY.put(player.getUUID(), 0);
		level.addFreshEntity(new ItemEntity(level, killed.getX(), killed.getY() + 0.5D, killed.getZ(), star));
	}

	/**
	 * Credits the killer directly, or the owner of a tamed animal; any other source credits
	 * nobody.
	 */
	private static ServerPlayer creditedPlayer(Entity entity) {
		if (entity instanceof ServerPlayer player) {
			return player;
		}

		if (entity instanceof TamableAnimal pet && pet.getOwner() instanceof ServerPlayer owner) {
			return owner;
		}

		return null;
	}

	private static boolean hasForgedStar(ServerPlayer player) {
		for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
			if (stack.is(ModItems.FORGED_STAR)) {
				return true;
			}
		}

		// Both hands are checked too, since the inventory loop covers only non-equipment slots.
		return player.getMainHandItem().is(ModItems.FORGED_STAR) || player.getOffhandItem().is(ModItems.FORGED_STAR);
	}

	/**
	 * Searches the non-equipment inventory first, then the main hand and off hand, and returns the
	 * first broken stack whose id has no star pending.
	 */
	private static ItemStack firstEligibleBrokenWeapon(ServerPlayer player) {
		for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
			if (LegendaryOnslaughtApi.isBroken(stack)) {
				String id = LegendaryOnslaughtApi.ensureInstanceId(stack);

				if (!OUTSTANDING_WEAPONS.contains(id)) {
					return stack;
				}
			}
		}

		for (ItemStack stack : new ItemStack[] { player.getMainHandItem(), player.getOffhandItem() }) {
			if (LegendaryOnslaughtApi.isBroken(stack)) {
				String id = LegendaryOnslaughtApi.ensureInstanceId(stack);

				if (!OUTSTANDING_WEAPONS.contains(id)) {
					return stack;
				}
			}
		}

		return null;
	}

	public record Snapshot(Map<UUID, Integer> pity, Set<String> outstandingWeaponIds) {
	}
}
