// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.Items;

public final class EntityTypes {
	public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 20.0F, null);
	public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, 0.25F, 0.25F, 0.0F, null);
	public static final EntityType<Arrow> ARROW = new EntityType<>(Arrow::new, 0.5F, 0.5F, 0.0F, null);
	public static final EntityType<ThrownEnderpearl> ENDER_PEARL = new EntityType<>(ThrownEnderpearl::new, 0.25F, 0.25F, 0.0F, null);
	public static final EntityType<Snowball> SNOWBALL = new EntityType<>(Snowball::new, 0.25F, 0.25F, 0.0F, null);
	public static final EntityType<Piglin> PIGLIN = new EntityType<>(Piglin::new, 0.6F, 1.95F, 16.0F, null);
	public static final EntityType<PiglinBrute> PIGLIN_BRUTE = new EntityType<>(PiglinBrute::new, 0.6F, 1.95F, 50.0F, null);
	/**
	 * A hoglin here always drops one cooked porkchop; Minecraft's drops two to four porkchops,
	 * cooked only when it burns, plus leather.
	 */
	public static final EntityType<Hoglin> HOGLIN = new EntityType<>(Hoglin::new, 1.4F, 1.4F, 40.0F, Items.COOKED_PORKCHOP);
	public static final EntityType<WitherSkeleton> WITHER_SKELETON = new EntityType<>(WitherSkeleton::new, 0.7F, 2.4F, 20.0F, Items.COAL);
	/**
	 * Blazes drop nothing here, though Minecraft's drop blaze rods to player kills.
	 */
	public static final EntityType<Blaze> BLAZE = new EntityType<>(Blaze::new, 0.6F, 1.8F, 20.0F, null);
	public static final EntityType<Ghast> GHAST = new EntityType<>(Ghast::new, 4.0F, 4.0F, 10.0F, null);
	public static final EntityType<MagmaCube> MAGMA_CUBE = new EntityType<>(MagmaCube::new, 0.52F, 0.52F, 1.0F, null);
	public static final EntityType<EnderMan> ENDERMAN = new EntityType<>(EnderMan::new, 0.6F, 2.9F, 40.0F, null);
	public static final EntityType<Wolf> WOLF = new EntityType<>(Wolf::new, 0.6F, 0.85F, 8.0F, null);

	private EntityTypes() {
	}
}
