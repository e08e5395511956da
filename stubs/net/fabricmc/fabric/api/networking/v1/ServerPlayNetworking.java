// Stand-in for Fabric API, not the real library.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		player.connection.send(new ClientboundCustomPayloadPacket(PayloadTypeRegistry.transfer(PayloadTypeRegistry.clientboundPlay(), payload)));
	}

	/** A payload from the player's client, read with its serverbound codec and handed to its receiver. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
		// The receiver runs inside the sender's own call, while Fabric API runs play receivers
		// later on the server thread.
		T received = PayloadTypeRegistry.transfer(PayloadTypeRegistry.serverboundPlay(), payload);
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(received.type());
		if (handler != null) handler.receive(received, new Context(player));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(ServerPlayer player) {
	}
}
