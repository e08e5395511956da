// Stand-in: not Minecraft's real class. The client's end of its connection to a stand-in server player.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
	private final Minecraft minecraft;
	private final ServerPlayer serverPlayer;

	public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
		this.minecraft = minecraft;
		this.serverPlayer = serverPlayer;
	}

	public ServerPlayer serverPlayer() { return serverPlayer; }

	public void handle(Packet<?> packet) {
		// Every other packet, titles and boss bars included, is dropped here; Minecraft handles
		// them.
		if (packet instanceof ClientboundCustomPayloadPacket custom) ClientPlayNetworking.receive(minecraft, custom.payload());
	}
}
