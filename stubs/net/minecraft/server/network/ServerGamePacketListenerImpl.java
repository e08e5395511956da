// Stand-in: not Minecraft's real class. It keeps the last packets sent and hands each to a joined client.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	public final Deque<Packet<?>> sent = new ArrayDeque<>();
	public Consumer<Packet<?>> client;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void send(Packet<?> packet) {
		sent.addLast(packet);
		if (sent.size() > 1000) sent.removeFirst();
		if (client != null) client.accept(packet);
	}
}
