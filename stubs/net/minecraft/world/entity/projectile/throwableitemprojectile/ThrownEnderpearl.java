// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends Projectile {
	public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		super.tick();
	}

	/** Where it lands, its owner arrives; the pearl is used up. */
	@Override
	protected void onHit(HitResult hit) {
		if (getOwner() instanceof ServerPlayer owner && level() instanceof ServerLevel level) {
			// The owner takes no damage and no endermite spawns here, unlike Minecraft's pearl.
			owner.teleport(new TeleportTransition(level, hit.getLocation()));
		}
		discard();
	}
}
