// Stand-in: not Minecraft's real class.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

	public ServerPlayer(ServerLevel level, String name) {
		super(level, name);
	}

	@Override
	public ServerLevel level() { return (ServerLevel) super.level(); }

	public void sendOverlayMessage(Component message) {
		connection.send(new ClientboundSetActionBarTextPacket(message));
	}

	/** Moves the player, into another level when the transition names one. */
	public ServerPlayer teleport(TeleportTransition transition) {
		ServerLevel target = transition.newLevel();
		if (target != level()) {
			level().removeEntity(this);
			setLevel(target);
			setPos(transition.position());
			target.addFreshEntity(this);
		} else {
			teleportTo(transition.position().x, transition.position().y, transition.position().z);
		}
		return this;
	}

	/** Hits with the attack damage attribute; a weapon that hurt its target wears by one. */
	public void attack(Entity target) {
		if (target.hurtServer(level(), level().damageSources().playerAttack(this), (float) getAttribute(Attributes.ATTACK_DAMAGE).getValue())) {
			getMainHandItem().hurtAndBreak(1, level(), this, item -> { });
		}
	}

	/** Picks up the items it stands on, as the player's own step does. */
	@Override
	public void tick() {
		super.tick();
		if (!isAlive() || isSpectator()) return;
		for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0D, 0.5D, 1.0D), entity -> !entity.isRemoved())) {
			item.playerTouch(this);
		}
	}
}
