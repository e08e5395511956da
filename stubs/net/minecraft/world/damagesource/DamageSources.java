// Stand-in: not Minecraft's real class.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player.getMainHandItem()); }
	public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob.getMainHandItem()); }
	/**
	 * The arrow argument is ignored; Minecraft records the arrow as the source's direct entity.
	 */
	public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource(DamageTypes.ARROW, owner, null); }
	public DamageSource explosion(Entity source) { return new DamageSource(DamageTypes.EXPLOSION, source, null); }
	public DamageSource onFire() { return plain(DamageTypes.ON_FIRE); }
	public DamageSource generic() { return plain(DamageTypes.GENERIC); }
	public DamageSource fellOutOfWorld() { return plain(DamageTypes.FELL_OUT_OF_WORLD); }

	private static DamageSource plain(ResourceKey<DamageType> type) { return new DamageSource(type, null, null); }
}
