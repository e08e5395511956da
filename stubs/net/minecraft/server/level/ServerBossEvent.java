// Stand-in: not Minecraft's real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
	private final Set<ServerPlayer> players = new LinkedHashSet<>();

	public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
		super(id, name, color, overlay);
	}

	public void addPlayer(ServerPlayer player) {
		// The add packet is sent unconditionally, while Minecraft sends it only when the bar is
		// visible.
		if (players.add(player)) player.connection.send(new ClientboundBossEventPacket(getId(), this));
	}

	public void removePlayer(ServerPlayer player) {
		if (players.remove(player)) player.connection.send(new ClientboundBossEventPacket(getId(), null));
	}

	public void removeAllPlayers() {
		new ArrayList<>(players).forEach(this::removePlayer);
	}

	public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
