// Stand-in: not Minecraft's real class. An overworld and a nether, ticked on the caller's thread.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldDir;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
		levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 320, 64));
		levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256, 32));
	}

	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
	public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
	public PlayerList getPlayerList() { return playerList; }
	public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

	public void start() {
		// Only SERVER_STARTED fires; Fabric also fires SERVER_STARTING before it.
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	public void tick() {
		// No START_SERVER_TICK fires here, unlike Fabric; END_SERVER_TICK follows the level ticks.
		levels.values().forEach(ServerLevel::tick);
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Stop handlers run first, then every player is disconnected. */
	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		playerList.removeAll();
	}
}
