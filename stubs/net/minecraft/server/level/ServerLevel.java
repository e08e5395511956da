// Stand-in: not Minecraft's real class. Particles and sounds are counted by id where a run can read them.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
	public final Map<Identifier, Integer> particles = new HashMap<>();
	public final Map<SoundEvent, Integer> sounds = new HashMap<>();
	private final MinecraftServer server;
	/**
	 * Each level builds its own RegistryAccess, so overworld and nether hold separate registries;
	 * Minecraft's levels share the server's.
	 */
	private final RegistryAccess registryAccess = new RegistryAccess();
	private final Set<Long> forcedChunks = new HashSet<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int maxY, int floorY) {
		super(dimension, minY, maxY, floorY);
		this.server = server;
	}

	public MinecraftServer getServer() { return server; }
	public RegistryAccess registryAccess() { return registryAccess; }

	@Override
	public boolean isClientSide() { return false; }

	@Override
	public boolean addFreshEntity(Entity entity) {
		if (!super.addFreshEntity(entity)) return false;
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return true;
	}

	public int sendParticles(Identifier type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		// Particles are only counted per id and never sent; Minecraft also sends a count of zero
		// and returns how many players got the packet.
		if (count > 0) particles.merge(type, count, Integer::sum);
		return count;
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// Only counts the sound; position, volume and pitch are ignored.
		sounds.merge(sound, 1, Integer::sum);
	}

	/** Returns whether the chunk's forced state changed. */
	public boolean setChunkForced(int x, int z, boolean forced) {
		long packed = new ChunkPos(x, z).pack();
		return forced ? forcedChunks.add(packed) : forcedChunks.remove(packed);
	}

	public Set<Long> getForceLoadedChunks() { return Collections.unmodifiableSet(forcedChunks); }

	/** Every chunk of the flat world is always there. */
	public ChunkPos getChunk(int x, int z) { return new ChunkPos(x, z); }

	/** Mob and TNT explosions break blocks; NONE keeps them. */
	public ServerExplosion explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
		Explosion.BlockInteraction blocks = interaction == Level.ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY;
		ServerExplosion explosion = new ServerExplosion(this, source, damageSources().explosion(source), null, new Vec3(x, y, z), radius, false, blocks);
		explosion.explode();
		return explosion;
	}
}
