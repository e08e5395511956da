// Stand-in: not Minecraft's real class. A client that joins a stand-in server in the same JVM.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer player;
	public ClientLevel level;
	private ClientPacketListener connection;
	private MinecraftServer server;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() { return instance; }
	public ClientPacketListener getConnection() { return connection; }

	/** Joins as the named player in the server's overworld and returns the server's side of that player. */
	public ServerPlayer joinServer(MinecraftServer server, String name) {
		ServerLevel overworld = server.overworld();
		ServerPlayer serverPlayer = new ServerPlayer(overworld, name);
		this.server = server;
		level = new ClientLevel(overworld.dimension(), overworld.getMinY(), overworld.getMaxY(), overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0));
		player = new LocalPlayer(level, name);
		connection = new ClientPacketListener(this, serverPlayer);
		serverPlayer.connection.client = connection::handle;
		server.getPlayerList().placeNewPlayer(serverPlayer);
		// Only JOIN fires; Fabric's INIT event, which comes before it, is never invoked here.
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
		return serverPlayer;
	}

	public void disconnect() {
		if (connection == null) return;
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
		connection.serverPlayer().connection.client = null;
		server.getPlayerList().remove(connection.serverPlayer());
		connection = null;
		player = null;
		level = null;
	}

	public void tick() {
		if (level != null) level.tick();
		// No START_CLIENT_TICK fires here, unlike Fabric; END_CLIENT_TICK follows the level tick.
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
