/*
 * Runs one wave-based arena battle in a server level: a horizontal circle of configured radius
 * around a fixed center, up to ten waves of tagged mobs, boss bars, and a state for each
 * participating player. The server is expected to call tick once per game tick. tick keeps
 * participants and enemies inside the circle, marks waves complete, spawns the next wave and calls
 * end when no participant is active or when wave ten is cleared. Enemies are tracked twice, by
 * UUID in enemies and grouped by wave in enemiesByWave, and every path that adds or removes an
 * enemy updates both. That data, with the wave counters, round-trips through the State record via
 * snapshot and restore, and entity tags carrying the event id and wave number let reloaded mobs be
 * re-adopted through tryRestoreEnemyMembership.
 */
package belmevik.onslaught;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import belmevik.api.LegendaryOnslaughtApi;
import belmevik.config.OnslaughtConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Waves are numbered 1 to 10. Wave 10 is the final wave, and clearing it ends the event with
 * VICTORY.
 */
public final class OnslaughtEvent {
    /**
     * tick picks EXTRACTED when nobody is active and at least one participant extracted, and
     * FAILED otherwise; a failed return countdown also gives FAILED. ADMIN is never chosen here,
     * and with ADMIN end sends no title.
     */
    public enum EndReason { VICTORY, EXTRACTED, FAILED, ADMIN }

    /**
     * Added to every tracked mob by tagEnemy. The tag is the same for all events, so eventTag and
     * waveTag are what tie a mob to one event and one wave.
     */
    private static final String ENEMY_TAG = "legendary_onslaught_enemy";
    /**
     * 100 ticks, shown as 5.0s by formatSeconds. Used both as the return countdown for a player
     * far outside the wall and as the pause given after a restore or after every active player
     * went offline.
     */
    private static final int BOUNDARY_ESCAPE_GRACE_TICKS = 100;
    /**
     * Blocks past the radius a player may stray without an open exit and still just be pushed
     * back; beyond this the return countdown starts.
     */
    private static final double EMERGENCY_ESCAPE_MARGIN = 8.0D;

    /**
     * Also used as the UUID of waveBar and embedded in eventTag and kingTag.
     */
    private final UUID id;
    private final ServerLevel level;
    private final Vec3 center;
    private final OnslaughtConfig.Snapshot config;
    /**
     * Insertion order is kept, so loops over participants, including reward cache numbering in
     * end, follow registration order.
     */
    private final Map<UUID, ParticipantState> participants = new LinkedHashMap<>();
    /**
     * Entity UUID to wave number. This map alone answers isEnemy, and its size is the REMAIN count
     * in the wave bar.
     */
    private final Map<UUID, Integer> enemies = new HashMap<>();
    /**
     * Same entries as enemies, grouped by wave; the size of a wave's set is aliveInWave.
     */
    private final Map<Integer, Set<UUID>> enemiesByWave = new HashMap<>();
    /**
     * Number of enemies tracked for a wave right after spawnWave finished; the denominator of the
     * wave bar's progress.
     */
    private final Map<Integer, Integer> spawnedCounts = new HashMap<>();
    /**
     * Waves whose tracked set became empty; the contains check in tick makes completeWave run at
     * most once per wave.
     */
    private final Set<Integer> completedWaves = new HashSet<>();
    /**
     * Waves whose last few survivors were made glowing. Set.add returning false keeps the chime
     * from repeating, and mobs re-adopted into such a wave are made glowing too.
     */
    private final Set<Integer> highlightedWaves = new HashSet<>();

    private final ServerBossEvent waveBar;
    /**
     * Null until a king spawns, or after a restore until restoreKingBar finds the king entity.
     */
    private ServerBossEvent kingBar;
    /**
     * Set to 1 by the constructor's first spawnWave and only ever raised by one at a time, up to
     * 10.
     */
    private int highestSpawnedWave;
    /**
     * Ticks left during which leaving the circle starts extraction instead of being blocked;
     * refilled from config on each wave completion and counted down in tick.
     */
    private int exitWindowTicks;
    /**
     * Counts only ticks in which some active participant was online. Drives the 20-tick
     * retargeting, the every-other-tick boundary particles and the king's growth.
     */
    private int ticks;
    private boolean ended;
    /**
     * Remembers the last setChunksForced state so repeated calls with the same value return at
     * once.
     */
    private boolean chunksForced;
    /**
     * While positive, tick skips enemy upkeep, the exit-window countdown and all wave progress,
     * showing only bars and boundary particles.
     */
    private int restoreGraceTicks;
    /**
     * Packed chunk positions that this event switched to forced. Chunks already forced by
     * something else are never added, so releasing them here never unforces another owner's chunk.
     */
    private final Set<Long> ownedForcedChunks = new HashSet<>();

    /**
     * A player starts qualified only when LegendaryOnslaughtApi.isFunctional accepts the item in
     * either hand; players joining later through tryRegisterEntrant are never qualified. Wave 1
     * spawns immediately, before the arena's chunks are forced.
     */
    public OnslaughtEvent(UUID id, ServerLevel level, Vec3 center, OnslaughtConfig.Snapshot config,
                          Collection<ServerPlayer> initialPlayers) {
        this.id = id;
        this.level = level;
        this.center = center;
        this.config = config;
        this.waveBar = new ServerBossEvent(id, Component.literal("ONSLAUGHT"), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);
        for (ServerPlayer player : initialPlayers) {
            boolean functional = LegendaryOnslaughtApi.isFunctional(player.getMainHandItem())
                    || LegendaryOnslaughtApi.isFunctional(player.getOffhandItem());
            // Registration must come before spawnWave, which counts online active participants for
            // scaling and marks those inside the circle eligible for wave 1.
            register(player, functional);
        }
        spawnWave(1);
        setChunksForced(true);
    }

    /**
     * kingBar is left null here; restoreKingBar rebuilds it once the king entity can be found.
     * restoreGraceTicks starts at 100 so that, for the first 100 ticks with someone online,
     * tickEnemies does not drop enemies whose entities are not loaded yet and no wave is judged
     * complete.
     */
    private OnslaughtEvent(State state, ServerLevel level) {
        this.id = state.id();
        this.level = level;
        this.center = new Vec3(state.x(), state.y(), state.z());
        this.config = state.config();
        this.waveBar = new ServerBossEvent(id, Component.literal("ONSLAUGHT"), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);
        for (ParticipantState.Snapshot snapshot : state.participants()) {
            ParticipantState restored = ParticipantState.restore(snapshot);
            participants.put(restored.playerId(), restored);
        }
        enemies.putAll(state.enemies());
        // enemiesByWave is not stored in State; it is rebuilt from enemies so both maps agree.
        enemies.forEach((entityId, wave) -> enemiesByWave.computeIfAbsent(wave, ignored -> new HashSet<>()).add(entityId));
        completedWaves.addAll(state.completedWaves());
        highlightedWaves.addAll(state.highlightedWaves());
        spawnedCounts.putAll(state.spawnedCounts());
        this.highestSpawnedWave = state.highestSpawnedWave();
        this.exitWindowTicks = state.exitWindowTicks();
        this.ticks = state.ticks();
        this.restoreGraceTicks = BOUNDARY_ESCAPE_GRACE_TICKS;
        setChunksForced(true);
    }

    /**
     * Returns null when the stored dimension string does not parse or names no level on this
     * server, so callers must handle null.
     */
    public static OnslaughtEvent restore(MinecraftServer server, State state) {
        Identifier id = Identifier.tryParse(state.dimension());
        if (id == null) {
            return null;
        }
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        return level == null ? null : new OnslaughtEvent(state, level);
    }

    /**
     * The maps and sets are copied into new collections, so later changes to this event do not
     * alter the returned State. kingBar, ownedForcedChunks, ended and restoreGraceTicks are not
     * saved.
     */
    public State snapshot() {
        return new State(id, level.dimension().identifier().toString(), center.x, center.y, center.z, config,
                participants.values().stream().map(ParticipantState::snapshot).toList(),
                new HashMap<>(enemies), new HashSet<>(completedWaves), new HashSet<>(highlightedWaves),
                new HashMap<>(spawnedCounts), highestSpawnedWave, exitWindowTicks, ticks);
    }

    public UUID id() { return id; }
    public ServerLevel level() { return level; }
    public Vec3 center() { return center; }
    public int radius() { return config.radius(); }
    public boolean ended() { return ended; }
    /**
     * True once wave 10 has been spawned, not cleared. From then on new entrants are refused and
     * non-participants are pushed out of the circle.
     */
    public boolean isFinalWave() { return highestSpawnedWave >= 10; }
    /**
     * Returns a live view of the map's values, not a copy.
     */
    public Collection<ParticipantState> participants() { return participants.values(); }

    /**
     * Releases this event's forced chunks and hides both bars without ending anything; enemy AI
     * and all tracking data are left as they are.
     */
    public void suspend() {
        setChunksForced(false);
        waveBar.removeAllPlayers();
        if (kingBar != null) {
            kingBar.removeAllPlayers();
        }
    }

    /**
     * Compares squared horizontal distances, so height is ignored. With radius 40 and extraRadius
     * 3 an entity counts when within 37 blocks; an extraRadius larger than the radius is clamped
     * to 0, leaving only the exact center.
     */
    public boolean containsHorizontally(Entity entity, double extraRadius) {
        return horizontalDistanceSqr(entity.getX(), entity.getZ())
                <= square(Math.max(0.0D, config.radius() - extraRadius));
    }

    /**
     * False for unknown players and for known ones whose state is not active.
     */
    public boolean isRegistered(UUID playerId) {
        ParticipantState state = participants.get(playerId);
        return state != null && state.isActive();
    }

    public boolean isEnemy(UUID entityId) {
        return enemies.containsKey(entityId);
    }

    /**
     * Vanilla item drops of wave creatures are suppressed unless the config enables them.
     */
    public boolean suppressesEnemyItemDrops(UUID entityId) {
        // Only tracked enemies are affected; any other mob keeps its drops.
        return enemies.containsKey(entityId) && !config.mobItemDrops();
    }

    /**
     * Ordering matters: participants are handled before mob admission and wave logic, and the
     * event can end at several points, after each of which nothing else runs this tick.
     */
    public void tick(MinecraftServer server) {
        if (ended) {
            return;
        }

        // Covers the case where every participant died or extracted since the last tick, before
        // anything else is touched.
        boolean anyoneCanQualify = participants.values().stream().anyMatch(ParticipantState::isActive);
        if (!anyoneCanQualify) {
            end(server, participants.values().stream().anyMatch(p -> p.status() == ParticipantState.Status.EXTRACTED)
                    ? EndReason.EXTRACTED : EndReason.FAILED);
            return;
        }

        List<ServerPlayer> online = onlineActivePlayers(server);
        if (online.isEmpty()) {
            // With no active participant online the arena freezes: enemy AI is switched off,
            // chunks are released, bars are hidden and ticks stops counting. The grace is raised
            // to at least 100 so wave logic waits again once someone returns.
            restoreGraceTicks = Math.max(restoreGraceTicks, BOUNDARY_ESCAPE_GRACE_TICKS);
            setEnemyAi(false);
            setChunksForced(false);
            waveBar.removeAllPlayers();
            if (kingBar != null) {
                kingBar.removeAllPlayers();
            }
            return;
        }

        ticks++;
        // setChunksForced returns at once when already forced; setEnemyAi visits every tracked
        // enemy each tick.
        setEnemyAi(true);
        setChunksForced(true);
        tickParticipants(server, online);
        // tickParticipants calls end when a return countdown runs out.
        if (ended) {
            return;
        }
        enforceFinalWavePlayerAdmission(server);
        enforceArenaMobAdmission();

        // Checked again because tickParticipants may have just turned the last active player into
        // EXTRACTED.
        if (participants.values().stream().noneMatch(ParticipantState::isActive)) {
            end(server, participants.values().stream().anyMatch(p -> p.status() == ParticipantState.Status.EXTRACTED)
                    ? EndReason.EXTRACTED : EndReason.FAILED);
            return;
        }

        // During the grace the exit window does not count down and no wave can complete or spawn.
        if (restoreGraceTicks > 0) {
            restoreGraceTicks--;
            restoreKingBar(server);
            tickBoundary();
            updateBars(server);
            return;
        }

        tickEnemies(server);
        tickBoundary();
        updateBars(server);
        if (exitWindowTicks > 0) {
            exitWindowTicks--;
        }

        // Example: wave 3 down to 4 tracked mobs makes those 4 glow and plays one chime for every
        // online active player; when its set empties, completeWave runs once for wave 3.
        for (int wave = 1; wave <= highestSpawnedWave; wave++) {
            Set<UUID> alive = enemiesByWave.getOrDefault(wave, Set.of());
            if (!alive.isEmpty() && alive.size() <= 5 && highlightedWaves.add(wave)) {
                for (UUID entityId : alive) {
                    Entity entity = level.getEntity(entityId);
                    if (entity != null) {
                        entity.setGlowingTag(true);
                    }
                }
                for (ServerPlayer player : online) {
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.85F, 1.55F);
                }
            }
            if (alive.isEmpty() && !completedWaves.contains(wave)) {
                completeWave(wave, server);
            }
        }

        // Checked after the loop so the completion of wave 10 in this same tick rolls its rewards
        // before the event ends.
        if (completedWaves.contains(10)) {
            end(server, EndReason.VICTORY);
            return;
        }

        // The next wave spawns once the newest wave has 5 or fewer tracked mobs and the wave
        // before it is completed. Example: with waves 2 and 3 out, wave 4 waits until wave 2 is
        // cleared and wave 3 is down to 5, so at most two waves are ever uncleared at once.
        if (highestSpawnedWave < 10
                && aliveInWave(highestSpawnedWave) <= 5
                && (highestSpawnedWave == 1 || completedWaves.contains(highestSpawnedWave - 1))) {
            spawnWave(highestSpawnedWave + 1);
        }
    }

    /**
     * Removes the mob from both enemy maps; entities not tracked are ignored.
     */
    public void onEnemyRemoved(Entity entity) {
        Integer wave = enemies.remove(entity.getUUID());
        if (wave != null) {
            enemiesByWave.computeIfAbsent(wave, ignored -> new HashSet<>()).remove(entity.getUUID());
        }
    }

    /**
     * Null when the entity is not tracked by this event.
     */
    public Integer enemyWave(UUID entityId) {
        return enemies.get(entityId);
    }

    /**
     * Only active participants are affected. A qualified player's bound weapons go through
     * OnslaughtManager.breakBoundWeapons and their rolled rewards are discarded. A helper's
     * rewards stay in its state, but end skips DEAD participants, so they pay out only if the
     * helper re-enters.
     */
    public void onPlayerDeath(ServerPlayer player) {
        ParticipantState state = participants.get(player.getUUID());
        if (state == null || !state.isActive()) {
            return;
        }
        state.setStatus(ParticipantState.Status.DEAD);
        state.setBoundaryEscapeTicks(0);
        waveBar.removePlayer(player);
        if (kingBar != null) {
            kingBar.removePlayer(player);
        }
        if (state.startingQualified()) {
            OnslaughtManager.breakBoundWeapons(state);
            state.rewards().discard();
        }
    }

    /**
     * Returns whether the player may be inside the arena. A player in extraction grace is simply
     * reactivated. A dead helper, never a dead qualified player, may come back only when
     * config.helperDeathBarsReentry is off and wave 10 has not spawned, and is marked eligible
     * from the current wave. Any other known player gets isActive; an unknown player is refused
     * during the final wave and otherwise joins as an unqualified helper.
     */
    public boolean tryRegisterEntrant(ServerPlayer player) {
        ParticipantState existing = participants.get(player.getUUID());
        if (existing != null) {
            if (existing.status() == ParticipantState.Status.EXTRACTION_GRACE) {
                existing.setStatus(ParticipantState.Status.ACTIVE);
                existing.setExtractionTicks(0);
                existing.setBoundaryEscapeTicks(0);
                addToBars(player);
                return true;
            }
            if (existing.status() == ParticipantState.Status.DEAD
                    && !existing.startingQualified()
                    && !config.helperDeathBarsReentry()
                    && !isFinalWave()) {
                existing.setStatus(ParticipantState.Status.ACTIVE);
                existing.setBoundaryEscapeTicks(0);
                existing.markEligible(highestSpawnedWave);
                addToBars(player);
                return true;
            }
            return existing.isActive();
        }
        if (isFinalWave()) {
            return false;
        }
        register(player, false);
        participants.get(player.getUUID()).markEligible(highestSpawnedWave);
        return true;
    }

    /**
     * Returns at once on a second call. Chunks are forced and loaded first so enemies in every
     * arena chunk can be found and discarded, and are released again before rewards are handed
     * out.
     */
    public void end(MinecraftServer server, EndReason reason) {
        if (ended) {
            return;
        }
        ended = true;
        setChunksForced(true);
        loadArenaChunks();

        for (UUID enemyId : new ArrayList<>(enemies.keySet())) {
            Entity entity = level.getEntity(enemyId);
            if (entity != null) {
                level.sendParticles(ParticleTypes.FLAME, entity.getX(), entity.getY() + 0.5, entity.getZ(),
                        scaledResolution(10), 0.4, 0.6, 0.4, 0.02);
                entity.discard();
            }
        }
        enemies.clear();
        enemiesByWave.clear();
        waveBar.removeAllPlayers();
        if (kingBar != null) {
            kingBar.removeAllPlayers();
        }
        setChunksForced(false);

        // Counts reward caches spawned; its value at each spawn is passed on as that cache's
        // index, starting at 0.
        int box = 0;
        for (ParticipantState state : participants.values()) {
            // Weapons are repaired only on victory for qualified participants who are not dead and
            // were eligible for wave 10.
            if (reason == EndReason.VICTORY
                    && state.startingQualified()
                    && state.status() != ParticipantState.Status.DEAD
                    && state.eligibleFor(10)) {
                OnslaughtManager.repairBoundWeapons(state);
            }

            // Extracted participants are paid too; only DEAD ones are skipped. This runs even when
            // the player is offline.
            if (state.status() != ParticipantState.Status.DEAD && !state.rewards().isEmpty()) {
                RewardCacheSpawner.spawn(level, center.x, center.y, center.z, state.playerId(),
                        state.lastKnownName(), state.rewards(), box++);
            }

            // Titles go only to online players; offline ones are skipped after their cache is
            // spawned.
            ServerPlayer player = server.getPlayerList().getPlayer(state.playerId());
            if (player == null) {
                continue;
            }
            Component title = switch (reason) {
                case VICTORY -> Component.literal("ONSLAUGHT CONQUERED").withStyle(ChatFormatting.GOLD);
                case EXTRACTED -> Component.literal("EXTRACTED").withStyle(ChatFormatting.YELLOW);
                case FAILED -> Component.literal("ONSLAUGHT FAILED").withStyle(ChatFormatting.DARK_RED);
                case ADMIN -> Component.empty();
            };
            if (reason != EndReason.ADMIN) {
                sendTitle(player, title, Component.empty());
            }
        }

        // The cache effect needs at least one spawned cache and a resolution percentage large
        // enough to leave some of the 64 particles.
        if (box > 0 && scaledResolution(64) > 0) {
            level.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, center.x, center.y + 0.75, center.z,
                    Math.max(1, scaledResolution(4)), 1.0, 0.4, 1.0, 0.01);
            level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 2.5, center.z,
                    scaledResolution(64), 0.3, 2.4, 0.3, 0.015);
        }
        level.sendParticles(reason == EndReason.VICTORY ? ParticleTypes.END_ROD : ParticleTypes.FLAME,
                center.x, center.y + 1.0, center.z, scaledResolution(80), 2.0, 2.5, 2.0, 0.08);
    }

    /**
     * New participants are put on both bars at once.
     */
    private void register(ServerPlayer player, boolean startingQualified) {
        ParticipantState state = new ParticipantState(player, startingQualified);
        participants.put(player.getUUID(), state);
        addToBars(player);
    }

    private void addToBars(ServerPlayer player) {
        waveBar.addPlayer(player);
        if (kingBar != null) {
            kingBar.addPlayer(player);
        }
    }

    /**
     * Handles every active participant by status. An ACTIVE player outside the circle either
     * starts extraction, is pushed back or runs a return countdown; a player in extraction grace
     * either returns or counts down toward EXTRACTED.
     */
    private void tickParticipants(MinecraftServer server, List<ServerPlayer> online) {
        boolean fatalContainmentFailure = false;
        for (ParticipantState state : participants.values()) {
            if (!state.isActive()) {
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(state.playerId());
            // An offline player gets infinite distance, but outside below also needs a player, so
            // an offline ACTIVE participant is treated as inside and its countdown is reset.
            double distance = player == null ? Double.POSITIVE_INFINITY : horizontalDistanceSqr(player.getX(), player.getZ());
            double boundary = config.radius() * config.radius();
            // Being in another dimension counts as outside whatever the coordinates.
            boolean outside = player != null && (player.level() != level || distance > boundary);
            if (state.status() == ParticipantState.Status.ACTIVE && outside) {
                // An open exit only applies in this level; leaving through another dimension leads
                // to the return countdown instead.
                if (exitWindowTicks > 0 && player.level() == level) {
                    state.setBoundaryEscapeTicks(0);
                    state.setStatus(ParticipantState.Status.EXTRACTION_GRACE);
                    state.setExtractionTicks(config.extractionGraceTicks());
                    waveBar.removePlayer(player);
                    if (kingBar != null) {
                        kingBar.removePlayer(player);
                    }
                    continue;
                }

                // Without an open exit, a small overstep is pushed back inside. A player far past
                // the wall or in another dimension gets a countdown to return before the event fails.
                boolean emergencyEscapeReportedLastTick = state.boundaryEscapeTicks() > 0;
                // Example with radius 40: at 45 blocks (inside 48) the player is pushed back to
                // the wall. At 50 blocks the 100-tick countdown starts, and once started it keeps
                // running even back inside 48 until the player is inside 40, where the ACTIVE
                // branch resets it.
                boolean pastInitialEmergencyMargin = player.level() != level
                        || distance > square(config.radius() + EMERGENCY_ESCAPE_MARGIN);
                if (!emergencyEscapeReportedLastTick && !pastInitialEmergencyMargin) {
                    state.setBoundaryEscapeTicks(0);
                    clampToBoundary(player);
                    continue;
                }

                if (!emergencyEscapeReportedLastTick) {
                    state.setBoundaryEscapeTicks(BOUNDARY_ESCAPE_GRACE_TICKS);
                } else {
                    state.decrementBoundaryEscapeTicks();
                }
                player.sendOverlayMessage(Component.literal("Return to the arena: ")
                        .append(Component.literal(formatSeconds(state.boundaryEscapeTicks()))
                                .withStyle(ChatFormatting.RED)));
                // Reached after the countdown started at 100 has been decremented down to zero.
                if (state.boundaryEscapeTicks() <= 0) {
                    fatalContainmentFailure = true;
                    // The remaining participants are not processed in this tick, since the event
                    // fails.
                    break;
                }
            } else if (state.status() == ParticipantState.Status.ACTIVE) {
                state.setBoundaryEscapeTicks(0);
            } else if (state.status() == ParticipantState.Status.EXTRACTION_GRACE) {
                // Coming back needs 3 blocks of depth; with radius 40 that means within 37 blocks,
                // so standing on the wall line does not reactivate.
                if (player != null && player.level() == level
                        && distance <= square(config.radius() - 3.0D)) {
                    state.setStatus(ParticipantState.Status.ACTIVE);
                    state.setExtractionTicks(0);
                    state.setBoundaryEscapeTicks(0);
                    addToBars(player);
                    continue;
                }
                // The countdown starts at config.extractionGraceTicks and runs even while the
                // player is offline.
                state.decrementExtractionTicks();
                if (player != null) {
                    player.sendOverlayMessage(Component.literal("Extracting: ")
                            .append(Component.literal(formatSeconds(state.extractionTicks()))
                                    .withStyle(ChatFormatting.YELLOW)));
                }
                if (state.extractionTicks() <= 0) {
                    state.setStatus(ParticipantState.Status.EXTRACTED);
                    state.setBoundaryEscapeTicks(0);
                    if (player != null) {
                        sendTitle(player, Component.literal("EXTRACTED").withStyle(ChatFormatting.YELLOW), Component.empty());
                    }
                }
            }
        }
        // Every participant's rewards, including those of players who already extracted, are
        // discarded before the event ends as FAILED.
        if (fatalContainmentFailure) {
            for (ParticipantState fatalState : participants.values()) {
                fatalState.rewards().discard();
                fatalState.setBoundaryEscapeTicks(0);
            }
            end(server, EndReason.FAILED);
            return;
        }
        // The exit hint goes only to ACTIVE participants; those in extraction grace see their own
        // countdown.
        if (exitWindowTicks > 0) {
            for (ServerPlayer player : online) {
                ParticipantState state = participants.get(player.getUUID());
                if (state != null && state.status() == ParticipantState.Status.ACTIVE) {
                    player.sendOverlayMessage(Component.literal("Exit open: ")
                            .append(Component.literal(formatSeconds(exitWindowTicks)).withStyle(ChatFormatting.YELLOW)));
                }
            }
        }
    }

    /**
     * Loops over a copy of the keys because onEnemyRemoved and releaseProtectedPet remove entries
     * during the loop.
     */
    private void tickEnemies(MinecraftServer server) {
        for (UUID enemyId : new ArrayList<>(enemies.keySet())) {
            Entity entity = level.getEntity(enemyId);
            // A dead or non-mob entity that is still present stays tracked until it is removed. An
            // unloaded one, which getEntity returns as null, is dropped here, which is why
            // restores begin with a grace period.
            if (!(entity instanceof Mob mob) || !entity.isAlive()) {
                if (entity == null || entity.isRemoved()) {
                    Integer wave = enemies.remove(enemyId);
                    if (wave != null) {
                        enemiesByWave.getOrDefault(wave, Set.of()).remove(enemyId);
                    }
                }
                continue;
            }
            if (mob.getType() == EntityTypes.ENDERMAN) {
                // Endermen are never kept as wave enemies.
                onEnemyRemoved(mob);
                mob.discard();
                continue;
            }
            if (OnslaughtManager.isProtectedPlayerPet(mob)) {
                // Protected player pets are released from enemy tracking.
                releaseProtectedPet(mob);
                continue;
            }
            if (mob instanceof WitherSkeleton && mob.isOnFire()) {
                // Wither skeletons are kept from burning.
                mob.clearFire();
            }
            if (!containsHorizontally(mob, 0.0D)) {
                clampToBoundary(mob);
            }
            // Every 20 ticks each mob is pointed at the nearest combatant, so targets are
            // refreshed once a second.
            if (ticks % 20 == 0) {
                ServerPlayer target = nearestCombatant(server, mob);
                if (target != null && mob.getTarget() != target) {
                    mob.setTarget(target);
                }
            }
            // The king grows for 40 ticks after spawning: scale is 1.0 plus ticks since spawn
            // divided by 40, capped at 2.0. Example: 10 ticks after spawn gives 1.25.
            if (entity.entityTags().contains(kingTag())) {
                int progress = Math.min(40, Math.max(0, ticks - tagSpawnTick(entity)));
                setBaseAttribute(mob, Attributes.SCALE, 1.0D + (progress / 40.0D));
                if (kingBar != null) {
                    // The king bar shows current over maximum health, never below 0.
                    kingBar.setProgress(Math.max(0.0F, mob.getHealth() / mob.getMaxHealth()));
                }
            }
        }
    }

    /**
     * Recreates the king's boss bar after a restore, once the king entity is loaded.
     */
    private void restoreKingBar(MinecraftServer server) {
        // Only the first tracked piglin brute carrying this event's king tag is used, and its
        // experience value is set to 160 again as at spawn.
        if (kingBar != null) {
            return;
        }
        for (UUID enemyId : enemies.keySet()) {
            Entity entity = level.getEntity(enemyId);
            if (entity instanceof PiglinBrute king && entity.entityTags().contains(kingTag())) {
                OnslaughtManager.setKingExperience(king, 160);
                kingBar = new ServerBossEvent(UUID.randomUUID(), Component.literal("PIGLIN KING").withStyle(ChatFormatting.GOLD),
                        BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
                for (ParticipantState state : participants.values()) {
                    ServerPlayer player = server.getPlayerList().getPlayer(state.playerId());
                    if (player != null && state.status() == ParticipantState.Status.ACTIVE) {
                        kingBar.addPlayer(player);
                    }
                }
                return;
            }
        }
    }

    /**
     * Only loaded enemies are affected; ones not loaded keep whatever flag they were saved with.
     */
    private void setEnemyAi(boolean active) {
        for (UUID enemyId : enemies.keySet()) {
            Entity entity = level.getEntity(enemyId);
            if (entity instanceof Mob mob) {
                mob.setNoAi(!active);
            }
        }
    }

    /**
     * Same as the two-argument form with no inherited wave, so only a mob tagged for this event
     * can be adopted.
     */
    public boolean tryRestoreEnemyMembership(Entity entity) {
        return tryRestoreEnemyMembership(entity, null);
    }

    /**
     * Returns true when the mob is or becomes an enemy of this event. Protected pets are released
     * and refused; endermen linked to the event or standing inside the circle are discarded. An
     * untracked mob is adopted from its own wave tag, else from inheritedWave when inside the
     * circle. Example: an untagged mob inside the arena with inheritedWave 4 becomes a wave 4
     * enemy.
     */
    public boolean tryRestoreEnemyMembership(Entity entity, Integer inheritedWave) {
        if (!(entity instanceof Mob mob) || !mob.isAlive() || mob.level() != level) {
            return false;
        }
        if (OnslaughtManager.isProtectedPlayerPet(mob)) {
            if (isEnemy(mob.getUUID())) {
                releaseProtectedPet(mob);
            }
            return false;
        }
        boolean known = isEnemy(mob.getUUID());
        boolean taggedForThisEvent = mob.entityTags().contains(eventTag());
        boolean insideArena = containsHorizontally(mob, 0.0D);
        if (mob.getType() == EntityTypes.ENDERMAN) {
            if (known || taggedForThisEvent || insideArena) {
                if (known) {
                    onEnemyRemoved(mob);
                }
                mob.discard();
            }
            return false;
        }
        if (known) {
            return true;
        }
        if (taggedForThisEvent) {
            // The first wave tag found from 1 up wins; tagEnemy then strips any other wave tags. A
            // mob with the event tag but no wave tag falls through to the inheritedWave check.
            for (int wave = 1; wave <= 10; wave++) {
                if (mob.entityTags().contains(waveTag(wave))) {
                    mob.setPersistenceRequired();
                    tagEnemy(mob, wave);
                    if (highlightedWaves.contains(wave)) {
                        mob.setGlowingTag(true);
                    }
                    return true;
                }
            }
        }
        if (insideArena && inheritedWave != null && inheritedWave >= 1 && inheritedWave <= 10) {
            mob.setPersistenceRequired();
            tagEnemy(mob, inheritedWave);
            if (highlightedWaves.contains(inheritedWave)) {
                mob.setGlowingTag(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Removing the event and wave tags keeps the mob from being re-adopted later. Glowing is
     * cleared only when its wave was highlighted, since only then did this event set it.
     */
    private void releaseProtectedPet(Mob mob) {
        Integer wave = enemies.remove(mob.getUUID());
        if (wave != null) {
            enemiesByWave.computeIfAbsent(wave, ignored -> new HashSet<>()).remove(mob.getUUID());
        }
        mob.removeTag(ENEMY_TAG);
        mob.removeTag(eventTag());
        for (int taggedWave = 1; taggedWave <= 10; taggedWave++) {
            mob.removeTag(waveTag(taggedWave));
        }
        if (wave != null && highlightedWaves.contains(wave)) {
            mob.setGlowingTag(false);
        }
    }

    /**
     * Handles a live mob inside the arena: protected pets are released, endermen are removed and
     * mobs that do not belong to this event are ejected. Returns false if the mob is not in the arena.
     */
    public boolean enforceArenaMobAdmission(Entity entity) {
        // A true result means the mob was inside the circle and has been dealt with, whatever the
        // outcome. The fallback passes no inherited wave, so an untagged foreign mob inside is
        // always ejected.
        if (!(entity instanceof Mob mob) || !mob.isAlive() || mob.level() != level
                || !containsHorizontally(mob, 0.0D)) {
            return false;
        }
        if (OnslaughtManager.isProtectedPlayerPet(mob)) {
            if (isEnemy(mob.getUUID())) {
                releaseProtectedPet(mob);
            }
            return true;
        }
        if (mob.getType() == EntityTypes.ENDERMAN) {
            if (isEnemy(mob.getUUID())) {
                onEnemyRemoved(mob);
            }
            mob.discard();
            return true;
        }
        if (isEnemy(mob.getUUID()) || tryRestoreEnemyMembership(mob)) {
            return true;
        }
        ejectArenaIntruder(mob);
        return true;
    }

    /**
     * The search box is the square around the circle over the full build height; the single-mob
     * method then drops mobs in the square's corners, which lie outside the circle.
     */
    private void enforceArenaMobAdmission() {
        double radius = config.radius();
        AABB search = new AABB(center.x - radius, level.getMinY(), center.z - radius,
                center.x + radius, level.getMaxY(), center.z + radius);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, search, LivingEntity::isAlive)) {
            enforceArenaMobAdmission(mob);
        }
    }

    /**
     * During the final wave, every player in this level who is neither an active participant nor
     * a spectator is pushed out of the arena.
     */
    private void enforceFinalWavePlayerAdmission(MinecraftServer server) {
        // Only players inside the circle are moved, and clampOutsideBoundary places them just past
        // the wall.
        if (!isFinalWave()) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() != level || player.isSpectator()) {
                continue;
            }
            ParticipantState state = participants.get(player.getUUID());
            if (state != null && state.status() == ParticipantState.Status.ACTIVE) {
                continue;
            }
            if (!containsHorizontally(player, 0.0D)) {
                continue;
            }
            clampOutsideBoundary(player);
        }
    }

    private void ejectArenaIntruder(Mob mob) {
        // Move the mob to the nearest evacuation point outside the arena, or just past the wall
        // if none is found, and cancel any velocity pointing back inward.
        Vec3 destination = OnslaughtManager.findNearestEvacuationPoint(level, center, config.radius(), mob);
        // When no evacuation point is returned, the fallback puts the mob just outside the wall
        // along its current direction from the center.
        if (destination == null) {
            clampOutsideBoundary(mob);
            return;
        }
        mob.teleportTo(destination.x, destination.y, destination.z);

        double dx = mob.getX() - center.x;
        double dz = mob.getZ() - center.z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        // A mob placed exactly at the center has no outward direction, so its velocity is left
        // alone.
        if (distance > 1.0E-6D) {
            double nx = dx / distance;
            double nz = dz / distance;
            Vec3 velocity = mob.getDeltaMovement();
            // Negative means the mob moves toward the center; subtracting that component along the
            // outward direction leaves only sideways and vertical motion.
            double outwardVelocity = velocity.x * nx + velocity.z * nz;
            if (outwardVelocity < 0.0D) {
                mob.setDeltaMovement(velocity.x - outwardVelocity * nx, velocity.y, velocity.z - outwardVelocity * nz);
            }
        }
        level.sendParticles(ParticleTypes.FLAME, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5D, mob.getZ(),
                scaledBoundary(8), 0.2D, Math.max(0.2D, mob.getBbHeight() * 0.35D), 0.2D, 0.02D);
    }

    private void tickBoundary() {
        // Runs every other counted tick.
        if (ticks % 2 != 0) {
            return;
        }
        // Example: 64 points at a 50 percent setting gives 32; at 0 percent nothing is drawn.
        int points = scaledBoundary(64);
        if (points <= 0) {
            return;
        }
        boolean exit = exitWindowTicks > 0;
        for (int index = 0; index < points; index++) {
            // Points are spread evenly around the circle, and the whole ring turns by 0.006
            // radians per tick.
            double angle = Math.PI * 2.0D * index / points + ticks * 0.006D;
            double x = center.x + Math.cos(angle) * config.radius();
            double z = center.z + Math.sin(angle) * config.radius();
            // Each particle sits on the surface height at its column, so the ring follows the
            // terrain.
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (int) Math.floor(x), (int) Math.floor(z));
            level.sendParticles(exit ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                    x, surface + 0.2D, z, 1, 0.04D, 0.25D, 0.04D, 0.002D);
        }
    }

    private void updateBars(MinecraftServer server) {
        // The name counts enemies of every wave, while progress below covers only the newest wave.
        int alive = enemies.size();
        int wave = Math.max(1, highestSpawnedWave);
        waveBar.setName(Component.literal("ONSLAUGHT — WAVE " + roman(wave) + "/X — " + alive + " REMAIN"));
        // Progress is the share of the wave's spawned mobs that are still alive.
        int peak = Math.max(1, totalSpawnedForWave(wave));
        // Example: wave 3 spawned 20 and has 5 tracked left, so the bar shows 0.25.
        waveBar.setProgress(Math.max(0.0F, Math.min(1.0F, (float) aliveInWave(wave) / peak)));
        // Active participants who are not on the bar yet are added to it, and to the king's bar.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ParticipantState state = participants.get(player.getUUID());
            if (state != null && state.status() == ParticipantState.Status.ACTIVE
                    && !waveBar.getPlayers().contains(player)) {
                addToBars(player);
            }
        }
    }

    /**
     * Each completion reopens the exit window for config.exitWindowTicks. Rewards are rolled for
     * every non-dead participant eligible for the wave, extracted ones included. No chime plays
     * for wave 10, since that completion ends the event in the same tick.
     */
    private void completeWave(int wave, MinecraftServer server) {
        completedWaves.add(wave);
        exitWindowTicks = config.exitWindowTicks();
        for (ParticipantState state : participants.values()) {
            if (state.status() != ParticipantState.Status.DEAD && state.eligibleFor(wave)) {
                state.rewards().rollWave(wave, level.getRandom());
            }
        }
        if (wave < 10) {
            for (ServerPlayer player : onlineActivePlayers(server)) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 1.25F);
            }
        }
    }

    /**
     * Example: mobPercent 100 with 3 online active players gives 1.0 times 2.0; an entry of 4
     * becomes 8. Each entry spawns at least one mob while room remains under config.aliveCap,
     * failed spawns use no room, and once the cap is reached the remaining entries are skipped.
     * The king is spawned regardless of the cap.
     */
    private void spawnWave(int wave) {
        highestSpawnedWave = wave;
        int playerCount = Math.max(1, onlineCombatantCount());
        double multiplier = (config.mobPercent() / 100.0D) * (1.0D + 0.5D * (playerCount - 1));
        WaveDefinition definition = WaveDefinition.WAVES.get(wave - 1);
        int capacity = Math.max(0, config.aliveCap() - enemies.size());
        for (WaveDefinition.Entry entry : definition.entries()) {
            int count = Math.max(1, (int) Math.ceil(entry.count() * multiplier));
            count = Math.min(count, capacity);
            for (int index = 0; index < count; index++) {
                if (spawnMob(entry, wave, index) != null) {
                    capacity--;
                }
            }
            if (capacity <= 0) {
                break;
            }
        }
        if (definition.king()) {
            spawnKing(playerCount, wave);
        }
        // Recorded after the king spawn, so the king counts toward the wave's total.
        spawnedCounts.put(wave, aliveInWave(wave));
        for (ParticipantState state : participants()) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(state.playerId());
            // Only ACTIVE players standing inside the circle become eligible for the new wave; the
            // title goes to every online ACTIVE player wherever they stand.
            if (state.status() == ParticipantState.Status.ACTIVE && player != null
                    && containsHorizontally(player, 0.0D)) {
                state.markEligible(wave);
            }
            if (player != null && state.status() == ParticipantState.Status.ACTIVE) {
                sendTitle(player, Component.literal("WAVE " + roman(wave)).withStyle(ChatFormatting.GOLD),
                        Component.empty());
            }
        }
    }

    /**
     * Returns null when the type cannot be created, no spawn point is found, or the level refuses
     * the entity. Tags are applied before adding, which is why a refused add must untrack the mob
     * again.
     */
    private Mob spawnMob(WaveDefinition.Entry entry, int wave, int index) {
        Mob mob = entry.type().create(level, EntitySpawnReason.EVENT);
        if (mob == null) {
            return null;
        }
        if (entry.mediumMagma() && mob instanceof MagmaCube magmaCube) {
            // Entries flagged mediumMagma force magma cubes to size 2.
            magmaCube.setSize(2, true);
        }
        // Ghasts are flagged aerial so they do not need solid ground below them.
        Vec3 position = findSpawnPoint(mob, index, entry.type() == EntityTypes.GHAST);
        if (position == null) {
            return null;
        }
        mob.snapTo(position.x, position.y, position.z, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (mob instanceof AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
        }
        if (mob instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }
        mob.setPersistenceRequired();
        tagEnemy(mob, wave);
        if (!level.addFreshEntity(mob)) {
            untrackEnemy(mob.getUUID(), wave);
            return null;
        }
        materialize(mob);
        return mob;
    }

    /**
     * Index 777 gives the king its own angle sequence in findSpawnPoint. Maximum health scales
     * like wave size: kingHealth times 1.0 plus 0.5 per extra player, so 200 with 3 players
     * becomes 400.
     */
    private void spawnKing(int playerCount, int wave) {
        PiglinBrute king = EntityTypes.PIGLIN_BRUTE.create(level, EntitySpawnReason.EVENT);
        if (king == null) {
            return;
        }
        Vec3 position = findSpawnPoint(king, 777, false);
        if (position == null) {
            return;
        }
        king.snapTo(position.x, position.y, position.z, 0.0F, 0.0F);
        king.setCustomName(Component.literal("Piglin King").withStyle(ChatFormatting.GOLD));
        king.setCustomNameVisible(true);
        king.setPersistenceRequired();
        king.setImmuneToZombification(true);
        setBaseAttribute(king, Attributes.MAX_HEALTH, config.kingHealth() * (1.0D + 0.5D * (playerCount - 1)));
        setBaseAttribute(king, Attributes.SCALE, 1.0D);
        setBaseAttribute(king, Attributes.KNOCKBACK_RESISTANCE, config.kingKnockbackResistance());
        setBaseAttribute(king, Attributes.ENTITY_INTERACTION_RANGE, 6.0D);
        AttributeInstance damage = king.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            damage.setBaseValue(damage.getBaseValue() * config.kingDamageMultiplier());
        }
        equipKing(king);
        tagEnemy(king, wave);
        king.addTag(kingTag());
        // Records the current tick on the entity so tagSpawnTick can time the growth, also after a
        // restore.
        king.addTag("legendary_onslaught_spawn_tick_" + ticks);
        if (!level.addFreshEntity(king)) {
            untrackEnemy(king.getUUID(), wave);
            return;
        }
        OnslaughtManager.setKingExperience(king, 160);
        // Health is filled after the maximum was raised, so the king starts at full health.
        king.setHealth(king.getMaxHealth());
        // A fresh bar with a random UUID replaces any earlier one, and is shown only to online
        // ACTIVE participants.
        kingBar = new ServerBossEvent(UUID.randomUUID(), Component.literal("PIGLIN KING").withStyle(ChatFormatting.GOLD),
                BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
        for (ParticipantState state : participants()) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(state.playerId());
            if (player != null && state.status() == ParticipantState.Status.ACTIVE) {
                kingBar.addPlayer(player);
            }
        }
        level.sendParticles(ParticleTypes.FLAME, position.x, position.y + 1.0D, position.z,
                scaledMaterialization(120), 0.7D, 2.0D, 0.7D, 0.03D);
    }

    /**
     * Each golden armor piece gets Protection IV, and every equipped slot has a drop chance of 0,
     * so none of this gear drops.
     */
    private void equipKing(PiglinBrute king) {
        var enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> protection = enchantments.getOrThrow(Enchantments.PROTECTION);
        ItemStack[] stacks = {new ItemStack(Items.GOLDEN_BOOTS), new ItemStack(Items.GOLDEN_LEGGINGS),
                new ItemStack(Items.GOLDEN_CHESTPLATE), new ItemStack(Items.GOLDEN_HELMET)};
        EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int index = 0; index < stacks.length; index++) {
            stacks[index].enchant(protection, 4);
            king.setItemSlot(slots[index], stacks[index]);
            king.setDropChance(slots[index], 0.0F);
        }
        king.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_AXE));
        king.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * Builds 40 horizontal candidates: the angle advances by a fixed step per mob index plus
     * another per attempt, wrapped to a full turn, and the distance runs from 12 to 12 plus at
     * least 1 block, so radius 40 gives 12 to 35 blocks. Returns null when no height has a safe
     * candidate. The mob is moved during the checks, so callers snap it again.
     */
    private Vec3 findSpawnPoint(Mob mob, int index, boolean aerialEntity) {
        int attemptCount = 40;
        double[] candidateX = new double[attemptCount];
        double[] candidateZ = new double[attemptCount];
        for (int attempt = 0; attempt < attemptCount; attempt++) {
            double angle = (index * 2.399963229728653D + attempt * 1.61803398875D) % (Math.PI * 2.0D);
            double distance = 12.0D + level.getRandom().nextDouble() * Math.max(1.0D, config.radius() - 17.0D);
            candidateX[attempt] = center.x + Math.cos(angle) * distance;
            candidateZ[attempt] = center.z + Math.sin(angle) * distance;
        }

        // Try every X/Z candidate at each height, expanding up and down from the arena center,
        // so the first match is the closest safe height to the center.
        int centerY = (int) Math.floor(center.y);
        int minFeet = level.getMinY();
        // Keeps the mob's bounding box below the top of the build height.
        int maxFeet = (int) Math.floor(level.getMaxY() - mob.getBbHeight() - 0.001D);
        // Example: centerY 64, minFeet -64 and maxFeet 318 give 254, so heights are tried 64, 65,
        // 63, 66, 62 and so on until both ends are passed.
        int maxDistance = Math.max(Math.abs(centerY - minFeet), Math.abs(maxFeet - centerY));
        for (int distance = 0; distance <= maxDistance; distance++) {
            int upper = centerY + distance;
            if (upper >= minFeet && upper <= maxFeet) {
                Vec3 found = findSafeSpawnAtY(mob, candidateX, candidateZ, upper, aerialEntity);
                if (found != null) {
                    return found;
                }
            }
            if (distance == 0) {
                continue;
            }
            int lower = centerY - distance;
            if (lower >= minFeet && lower <= maxFeet) {
                Vec3 found = findSafeSpawnAtY(mob, candidateX, candidateZ, lower, aerialEntity);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Vec3 findSafeSpawnAtY(Mob mob, double[] candidateX, double[] candidateZ, int feetY, boolean aerialEntity) {
        // Candidates are tried in order, so lower indexes are preferred at a given height.
        for (int index = 0; index < candidateX.length; index++) {
            Vec3 candidate = new Vec3(candidateX[index], feetY, candidateZ[index]);
            if (isSafeSpawnPoint(mob, candidate, aerialEntity)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Moves the mob to the candidate as a side effect. A spot is safe when the bounding box hits
     * nothing, neither the feet block nor the block at the top of the box holds fluid, and, unless
     * aerial, the block below the feet blocks motion.
     */
    private boolean isSafeSpawnPoint(Mob mob, Vec3 position, boolean aerialEntity) {
        mob.snapTo(position.x, position.y, position.z, 0.0F, 0.0F);
        if (!level.noCollision(mob, mob.getBoundingBox())) {
            return false;
        }
        BlockPos feet = BlockPos.containing(position);
        // Check both the feet block and the block at the top of the mob's bounding box for fluid.
        BlockPos highest = BlockPos.containing(position.x,
                position.y + Math.max(0.0D, mob.getBbHeight() - 0.01D), position.z);
        if (!level.getFluidState(feet).isEmpty() || !level.getFluidState(highest).isEmpty()) {
            return false;
        }
        return aerialEntity || level.getBlockState(feet.below()).blocksMotion();
    }

    /**
     * Tags are stored on the entity itself, which is what lets tryRestoreEnemyMembership re-adopt
     * it later; the same call puts the mob in both enemy maps.
     */
    private void tagEnemy(Mob mob, int wave) {
        mob.addTag(ENEMY_TAG);
        mob.addTag(eventTag());
        // Keep only the tag of the current wave.
        for (int taggedWave = 1; taggedWave <= 10; taggedWave++) {
            if (taggedWave != wave) {
                mob.removeTag(waveTag(taggedWave));
            }
        }
        mob.addTag(waveTag(wave));
        enemies.put(mob.getUUID(), wave);
        enemiesByWave.computeIfAbsent(wave, ignored -> new HashSet<>()).add(mob.getUUID());
    }

    /**
     * Used when the level refused a mob that tagEnemy had already recorded.
     */
    private void untrackEnemy(UUID entityId, int wave) {
        enemies.remove(entityId);
        enemiesByWave.computeIfAbsent(wave, ignored -> new HashSet<>()).remove(entityId);
    }

    private void materialize(Mob mob) {
        level.sendParticles(ParticleTypes.FLAME, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5D, mob.getZ(),
                scaledMaterialization(18), 0.35D, mob.getBbHeight() * 0.45D, 0.35D, 0.025D);
    }

    /**
     * Picks among online, living combatants in this level by squared distance to the mob; null
     * when there are none.
     */
    private ServerPlayer nearestCombatant(MinecraftServer server, Mob mob) {
        return participants.values().stream()
                .filter(ParticipantState::isCombatant)
                .map(state -> server.getPlayerList().getPlayer(state.playerId()))
                .filter(player -> player != null && player.level() == level && player.isAlive())
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
    }

    /**
     * Includes active participants wherever they are, even in other dimensions; offline ones are
     * left out.
     */
    private List<ServerPlayer> onlineActivePlayers(MinecraftServer server) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ParticipantState state : participants.values()) {
            if (!state.isActive()) {
                continue;
            }
            ServerPlayer player = server.getPlayerList().getPlayer(state.playerId());
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Never returns less than 1, so spawn scaling treats an empty arena as one player.
     */
    private int onlineCombatantCount() {
        int count = 0;
        MinecraftServer server = level.getServer();
        for (ParticipantState state : participants.values()) {
            ServerPlayer player = server.getPlayerList().getPlayer(state.playerId());
            if (state.status() == ParticipantState.Status.ACTIVE && player != null) {
                count++;
            }
        }
        return Math.max(1, count);
    }

    private int aliveInWave(int wave) {
        return enemiesByWave.getOrDefault(wave, Set.of()).size();
    }

    /**
     * Falls back to the current tracked count when the wave has no recorded spawn count, and never
     * returns less than 1, so the bar never divides by zero.
     */
    private int totalSpawnedForWave(int wave) {
        return Math.max(1, spawnedCounts.getOrDefault(wave, aliveInWave(wave)));
    }

    /**
     * Puts the entity 0.35 blocks inside the wall on its own line from the center, keeping its
     * height, and removes any outward horizontal velocity. Example: radius 40, entity 42 blocks
     * east ends 39.65 blocks east. An entity at the exact center has no direction and is left
     * alone.
     */
    private void clampToBoundary(Entity entity) {
        double dx = entity.getX() - center.x;
        double dz = entity.getZ() - center.z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-6D) {
            return;
        }
        double nx = dx / distance;
        double nz = dz / distance;
        double target = config.radius() - 0.35D;
        double targetX = center.x + nx * target;
        double targetZ = center.z + nz * target;
        // Players are moved with teleportTo, other entities with setPos.
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(targetX, player.getY(), targetZ);
        } else {
            entity.setPos(targetX, entity.getY(), targetZ);
        }
        Vec3 velocity = entity.getDeltaMovement();
        double outward = Math.max(0.0D, velocity.x * nx + velocity.z * nz);
        entity.setDeltaMovement(velocity.x - outward * nx, velocity.y, velocity.z - outward * nz);
        level.sendParticles(ParticleTypes.FLAME, entity.getX(), entity.getY() + 0.8D, entity.getZ(),
                scaledBoundary(8), 0.2D, 0.5D, 0.2D, 0.02D);
    }

    /**
     * Puts the entity just outside the wall, by at least 0.35 blocks or half its width plus 0.15;
     * a player 0.6 wide ends 0.45 blocks out. At the exact center it is pushed along positive X,
     * and any velocity toward the center is removed.
     */
    private void clampOutsideBoundary(Entity entity) {
        double dx = entity.getX() - center.x;
        double dz = entity.getZ() - center.z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double nx;
        double nz;
        if (distance < 1.0E-6D) {
            nx = 1.0D;
            nz = 0.0D;
        } else {
            nx = dx / distance;
            nz = dz / distance;
        }
        double target = config.radius() + Math.max(0.35D, entity.getBbWidth() * 0.5D + 0.15D);
        double targetX = center.x + nx * target;
        double targetZ = center.z + nz * target;
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(targetX, player.getY(), targetZ);
        } else {
            entity.setPos(targetX, entity.getY(), targetZ);
        }
        Vec3 velocity = entity.getDeltaMovement();
        double inward = velocity.x * nx + velocity.z * nz;
        if (inward < 0.0D) {
            entity.setDeltaMovement(velocity.x - inward * nx, velocity.y, velocity.z - inward * nz);
        }
        level.sendParticles(ParticleTypes.FLAME, entity.getX(), entity.getY() + 0.8D, entity.getZ(),
                scaledBoundary(8), 0.2D, 0.5D, 0.2D, 0.02D);
    }

    private void setChunksForced(boolean forced) {
        if (chunksForced == forced) {
            return;
        }
        // Only chunks this event forced itself are released.
        if (!forced) {
            for (long packed : new HashSet<>(ownedForcedChunks)) {
                ChunkPos chunk = ChunkPos.unpack(packed);
                level.setChunkForced(chunk.x(), chunk.z(), false);
            }
            ownedForcedChunks.clear();
            chunksForced = false;
            return;
        }
        // Covers the square of chunks around the circle. Example: center x 0 and radius 40 span
        // blocks -40 to 40, so chunk x runs from -3 to 2.
        int minX = ChunkPos.containing(BlockPos.containing(center.x - config.radius(), center.y, center.z)).x();
        int maxX = ChunkPos.containing(BlockPos.containing(center.x + config.radius(), center.y, center.z)).x();
        int minZ = ChunkPos.containing(BlockPos.containing(center.x, center.y, center.z - config.radius())).z();
        int maxZ = ChunkPos.containing(BlockPos.containing(center.x, center.y, center.z + config.radius())).z();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                ChunkPos chunk = new ChunkPos(x, z);
                // Already forced chunks are skipped, and a chunk is recorded only when forcing it
                // actually took effect.
                if (!level.getForceLoadedChunks().contains(chunk.pack())) {
                    level.setChunkForced(x, z, true);
                    if (level.getForceLoadedChunks().contains(chunk.pack())) {
                        ownedForcedChunks.add(chunk.pack());
                    }
                }
            }
        }
        chunksForced = true;
    }

    /**
     * Loads every chunk of the same square through getChunk, without forcing them.
     */
    private void loadArenaChunks() {
        int minX = ChunkPos.containing(BlockPos.containing(center.x - config.radius(), center.y, center.z)).x();
        int maxX = ChunkPos.containing(BlockPos.containing(center.x + config.radius(), center.y, center.z)).x();
        int minZ = ChunkPos.containing(BlockPos.containing(center.x, center.y, center.z - config.radius())).z();
        int maxZ = ChunkPos.containing(BlockPos.containing(center.x, center.y, center.z + config.radius())).z();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                level.getChunk(x, z);
            }
        }
    }

    private void setBaseAttribute(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Reads the tick from the first tag with the prefix. A missing or unreadable value returns the
     * current tick, so the king's growth progress is 0 and its scale stays 1.0.
     */
    private int tagSpawnTick(Entity entity) {
        String prefix = "legendary_onslaught_spawn_tick_";
        for (String tag : entity.entityTags()) {
            if (tag.startsWith(prefix)) {
                try {
                    return Integer.parseInt(tag.substring(prefix.length()));
                } catch (NumberFormatException ignored) {
                    return ticks;
                }
            }
        }
        return ticks;
    }

    /**
     * These three helpers read the global config on every call rather than the event's snapshot,
     * so percentage changes apply mid-event. Example: 8 particles at 50 percent gives 4.
     */
    private int scaledBoundary(int count) {
        return Math.max(0, (int) Math.round(count * OnslaughtConfig.get().boundaryParticlePercent / 100.0D));
    }

    private int scaledMaterialization(int count) {
        return Math.max(0, (int) Math.round(count * OnslaughtConfig.get().materializationParticlePercent / 100.0D));
    }

    private int scaledResolution(int count) {
        return Math.max(0, (int) Math.round(count * OnslaughtConfig.get().resolutionParticlePercent / 100.0D));
    }

    private double horizontalDistanceSqr(double x, double z) {
        return square(x - center.x) + square(z - center.z);
    }

    /**
     * The event UUID in the tag keeps one event from adopting another event's mobs.
     */
    private String eventTag() {
        return "legendary_onslaught_event_" + id;
    }

    /**
     * Wave tags are the same for every event, so they only mean something together with eventTag.
     */
    private static String waveTag(int wave) {
        return "legendary_onslaught_wave_" + wave;
    }

    private String kingTag() {
        return "legendary_onslaught_king_" + id;
    }

    private static double square(double value) {
        return value * value;
    }

    /**
     * Example: 100 ticks gives 5.0s. Locale.ROOT keeps a dot as the decimal sign.
     */
    private static String formatSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    private static String roman(int wave) {
        // Anything outside 1 to 9, including 10, is shown as X.
        return switch (wave) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            default -> "X";
        };
    }

    /**
     * Fade in for 8 ticks, stay for 35 and fade out for 12. The timing and any non-empty subtitle
     * are sent before the title itself.
     */
    private static void sendTitle(ServerPlayer player, Component title, Component subtitle) {
        player.connection.send(new ClientboundSetTitlesAnimationPacket(8, 35, 12));
        if (!subtitle.equals(Component.empty())) {
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    /**
     * Holds everything the private constructor needs to rebuild an event; the dimension is kept as
     * a string and parsed again by restore.
     */
    public record State(UUID id, String dimension, double x, double y, double z, OnslaughtConfig.Snapshot config,
                        List<ParticipantState.Snapshot> participants, Map<UUID, Integer> enemies,
                        Set<Integer> completedWaves, Set<Integer> highlightedWaves,
                        Map<Integer, Integer> spawnedCounts, int highestSpawnedWave,
                        int exitWindowTicks, int ticks) {
    }
}
