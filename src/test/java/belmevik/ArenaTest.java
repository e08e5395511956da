/*
 * Runs the arena wall and the side rules of a live Onslaught end to end. Each test opens a
 * TestGame, usually arms the player with TestGame.sword and calls invoke. It then adds
 * projectiles, mobs or damage and checks what the manager let through. The assertions treat the
 * arena as a circle round x 0.5, z 0.5 with a radius of 50. Projectile crossings, damage between
 * sides, block and dimension locks, wave membership for spawned mobs, drop suppression and the
 * public API queries are all checked against that circle.
 */
package belmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import belmevik.api.LegendaryOnslaughtApi;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ArenaTest {
	/**
	 * Sets the projectile at height 80 moving only along x by speed blocks per tick, so its path
	 * crosses the wall at a known x. Adding it to the level makes it tick with the game; the owner
	 * may be null, as on the client, and a negative speed flies toward smaller x.
	 */
	private static <T extends Projectile> T shoot(Level level, net.minecraft.world.entity.EntityType<T> type, ServerPlayer owner, double x, double z, double speed) {
		T projectile = type.create(level, null);
		projectile.setOwner(owner);
		projectile.setPos(x, 80.0D, z);
		projectile.setDeltaMovement(speed, 0.0D, 0.0D);
		level.addFreshEntity(projectile);
		return projectile;
	}

	@Test
	void serverWallsStopArrowsAndPearlsAndKeepOtherProjectilesOnTheirSide() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			Arrow leaving = shoot(game.level, EntityTypes.ARROW, game.player, 40.5D, 0.5D, 3.0D);
			Arrow entering = shoot(game.level, EntityTypes.ARROW, game.player, 60.5D, 10.5D, -3.0D);
			Projectile pearl = shoot(game.level, EntityTypes.ENDER_PEARL, game.player, 40.5D, -10.5D, 3.0D);
			Projectile snowball = shoot(game.level, EntityTypes.SNOWBALL, game.player, 40.5D, 20.5D, 3.0D);
			game.tick(6);
			assertTrue(leaving.getX() < 50.5D && leaving.getDeltaMovement().x == 0.0D && leaving.getY() < 80.0D);
			assertTrue(Math.hypot(entering.getX() - 0.5D, entering.getZ() - 0.5D) > 50.0D);
			assertTrue(pearl.getX() < 50.5D && pearl.getDeltaMovement().x == 0.0D && !pearl.isRemoved());
			assertEquals(0.5D, game.player.getX());
			assertTrue(snowball.isRemoved() && Math.hypot(snowball.getX() - 0.5D, snowball.getZ() - 0.5D) < 50.001D);
		}
	}

	@Test
	void clientPredictsTheWallsForArrowsAndPearls() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			Level client = TestGame.CLIENT.level;
			Projectile arrow = shoot(client, EntityTypes.ARROW, null, 40.5D, 0.5D, 3.0D);
			Projectile pearl = shoot(client, EntityTypes.ENDER_PEARL, null, 40.5D, 5.5D, 3.0D);
			Projectile outside = shoot(client, EntityTypes.ARROW, null, 60.5D, 0.5D, 3.0D);
			game.tick(6);
			assertTrue(arrow.getX() < 50.5D && arrow.getDeltaMovement().x == 0.0D);
			assertTrue(pearl.getX() < 50.5D && pearl.getDeltaMovement().x == 0.0D);
			assertTrue(outside.getX() > 70.0D);
		}
	}

	@Test
	void damageCrossesNeitherTheWallNorBetweenParticipants() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			ServerPlayer friend = game.join("Friend", 5.5D, 0.5D);
			ServerPlayer outsider = game.join("Outsider", 200.5D, 0.5D);
			game.invoke();
			ServerLevel level = game.level;
			Mob enemy = game.enemies().get(0);
			TamableAnimal pet = (TamableAnimal) EntityTypes.WOLF.create(level, null);
			pet.tame(friend);
			level.addFreshEntity(pet);
			Arrow arrow = EntityTypes.ARROW.create(level, null);
			arrow.setOwner(friend);

			assertFalse(game.player.hurtServer(level, level.damageSources().playerAttack(outsider), 1.0F));
			assertFalse(outsider.hurtServer(level, level.damageSources().mobAttack(enemy), 1.0F));
			assertFalse(game.player.hurtServer(level, level.damageSources().playerAttack(friend), 1.0F));
			assertFalse(game.player.hurtServer(level, level.damageSources().mobAttack(pet), 1.0F));
			assertFalse(game.player.hurtServer(level, new net.minecraft.world.damagesource.DamageSource(
					net.minecraft.world.damagesource.DamageTypes.ARROW, arrow, null), 1.0F));
			assertEquals(20.0F, game.player.getHealth());
			assertTrue(enemy.hurtServer(level, level.damageSources().playerAttack(game.player), 1.0F));
			assertTrue(game.player.hurtServer(level, level.damageSources().mobAttack(enemy), 1.0F));
		}
	}

	@Test
	void mobExplosionsKeepArenaBlocksAndParticipantsKeepTheirDimension() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			ServerPlayer outsider = game.join("Outsider", 200.5D, 0.5D);
			game.invoke();
			Mob outer = EntityTypes.BLAZE.create(game.level, null);
			game.level.explode(game.enemies().get(0), 10.5D, 64.0D, 0.5D, 3.0F, Level.ExplosionInteraction.MOB);
			game.level.explode(outer, 100.5D, 64.0D, 0.5D, 3.0F, Level.ExplosionInteraction.MOB);
			assertTrue(game.level.getBlockState(new BlockPos(10, 63, 0)).blocksMotion());
			assertFalse(game.level.getBlockState(new BlockPos(100, 63, 0)).blocksMotion());

			ServerLevel nether = game.server.getLevel(Level.NETHER);
			game.player.teleport(new TeleportTransition(nether, new Vec3(0.5D, 32.0D, 0.5D)));
			outsider.teleport(new TeleportTransition(nether, new Vec3(0.5D, 32.0D, 0.5D)));
			assertEquals(game.level, game.player.level());
			assertEquals("You cannot change dimension during an Onslaught.",
					TestGame.last(game.player, ClientboundSetActionBarTextPacket.class).text().getString());
			assertEquals(nether, outsider.level());
		}
	}

	@Test
	void mobsBornOfAnEnemyJoinItsWaveTaggedEnemiesReturnAndEnemyDropsAreSuppressed() throws Exception {
		try (TestGame game = new TestGame()) {
			TestGame.sword(game.player);
			game.invoke();
			Mob[] child = new Mob[1];
			Blaze parent = new Blaze(EntityTypes.BLAZE, game.level) {
				@Override
				protected void customServerAiStep(ServerLevel level) {
					if (child[0] != null) return;
					child[0] = EntityTypes.WITHER_SKELETON.create(level, null);
					child[0].setPos(6.5D, 64.0D, 6.5D);
					level.addFreshEntity(child[0]);
				}
			};
			parent.entityTags().addAll(game.enemies().get(0).entityTags());
			parent.setPos(5.5D, 64.0D, 5.5D);
			game.level.addFreshEntity(parent);
			assertTrue(LegendaryOnslaughtApi.isOnslaughtEnemy(parent));
			game.tick(1);
			assertTrue(LegendaryOnslaughtApi.isOnslaughtEnemy(child[0]));
			assertTrue(child[0].entityTags().contains("legendary_onslaught_wave_1"));

			Mob stranger = EntityTypes.WITHER_SKELETON.create(game.level, null);
			stranger.setPos(120.5D, 64.0D, 0.5D);
			game.level.addFreshEntity(stranger);
			child[0].hurtServer(game.level, game.level.damageSources().generic(), 1000.0F);
			stranger.hurtServer(game.level, game.level.damageSources().generic(), 1000.0F);
			List<ItemEntity> coal = game.items(Items.COAL);
			assertEquals(1, coal.size());
			assertTrue(coal.get(0).getX() > 100.0D);
		}
	}

	@Test
	void apiAnswersLegendaryStateMembershipAndWallCrossings() throws Exception {
		try (TestGame game = new TestGame()) {
			ItemStack sword = TestGame.sword(game.player);
			assertTrue(LegendaryOnslaughtApi.isLegendary(new ItemStack(Items.GOLDEN_AXE)));
			assertFalse(LegendaryOnslaughtApi.isLegendary(new ItemStack(Items.COAL)));
			assertFalse(LegendaryOnslaughtApi.isLegendary(ItemStack.EMPTY));
			assertEquals("", LegendaryOnslaughtApi.ensureInstanceId(new ItemStack(Items.COAL)));
			String id = LegendaryOnslaughtApi.ensureInstanceId(sword);
			assertEquals(id, LegendaryOnslaughtApi.ensureInstanceId(sword));
			assertTrue(LegendaryOnslaughtApi.isFunctional(sword));
			assertFalse(LegendaryOnslaughtApi.isParticipant(game.player));

			game.invoke();
			assertTrue(LegendaryOnslaughtApi.isParticipant(game.player));
			assertTrue(LegendaryOnslaughtApi.isOnslaughtEnemy(game.enemies().get(0)));
			Vec3 inside = new Vec3(40.5D, 70.0D, 0.5D);
			Vec3 outside = new Vec3(60.5D, 70.0D, 0.5D);
			LegendaryOnslaughtApi.ArenaBoundaryHit leaving = LegendaryOnslaughtApi.findArenaBoundaryCrossing(game.level, inside, outside);
			assertTrue(leaving.startedInside());
			assertEquals(50.5D, leaving.contact().x, 1.0E-9D);
			assertFalse(LegendaryOnslaughtApi.findArenaBoundaryCrossing(game.level, outside, inside).startedInside());
			assertNull(LegendaryOnslaughtApi.findArenaBoundaryCrossing(game.server.getLevel(Level.NETHER), inside, outside));
		}
	}
}
