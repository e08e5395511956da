package belmevik.onslaught;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import belmevik.BelmeVik;
import belmevik.api.LegendaryOnslaughtApi;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.mixin.MobExperienceAccessor;
import belmevik.mixin.ProjectileHitInvoker;
import belmevik.network.ArenaSyncPayload;
import belmevik.recovery.ForgedStarManager;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-wide registry of running Onslaughts. Invokes, ticks, ends, guards and saves them, and
 * keeps the weapon condemnations that outlive an event. All state is static and touched only on
 * the server thread.
 */
public final class OnslaughtManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String ENEMY_TAG = "legendary_onslaught_enemy";

    private static final Map<UUID, OnslaughtEvent> EVENTS = new LinkedHashMap<>();
    /**
     * Ticks each invoking player has held the key so far.
     */
    private static final Map<UUID, Integer> INVOCATION_HOLDS = new HashMap<>();
    private static final Set<String> CONDEMNED_WEAPONS = new HashSet<>();
    private static final Set<String> PENDING_REPAIRS = new HashSet<>();
    /**
     * Where each server projectile began this tick; cleared once the levels have ticked.
     */
    private static final Map<Projectile, Vec3> PROJECTILE_TICK_STARTS = new LinkedHashMap<>();
    /**
     * Enemies whose tick is running, innermost last, so mobs born of that tick join its wave.
     */
    private static final Deque<SpawnContext> SPAWN_CONTEXTS = new ArrayDeque<>();

    private OnslaughtManager() {
    }

    public record ProjectileBoundaryHit(
            Vec3 contact,
            Vec3 constrainedPosition,
            Vec3 sourceSideNormal,
            boolean startedInside
    ) {
    }

    private record SpawnContext(OnslaughtEvent event, int wave) {
    }

    /**
     * Everything written to the world folder when the server stops.
     */
    private record SavedState(List<OnslaughtEvent.State> events, ForgedStarManager.Snapshot stars,
                              Set<String> condemnedWeapons, Set<String> pendingRepairs) {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(OnslaughtManager::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> onDeath(entity));
        // Drops are rolled before the death event, while the enemy is still tracked.
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> {
            Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
            if (entity != null && EVENTS.values().stream().anyMatch(event -> event.suppressesEnemyItemDrops(entity.getUUID()))) {
                drops.clear();
            }
        });
        ServerEntityEvents.ENTITY_LOAD.register(OnslaughtManager::onEntityLoad);
        ServerLifecycleEvents.SERVER_STARTED.register(OnslaughtManager::restore);
        ServerLifecycleEvents.SERVER_STOPPING.register(OnslaughtManager::save);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            for (OnslaughtEvent event : EVENTS.values()) {
                sender.sendPacket(syncPayload(event, true));
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> INVOCATION_HOLDS.remove(handler.player.getUUID()));
    }

    /**
     * Called on each key edge: true starts a hold, false drops it. A repeated press keeps the
     * progress of the hold already running.
     */
    public static void setInvocationHeld(ServerPlayer player, boolean held) {
        if (held) {
            INVOCATION_HOLDS.putIfAbsent(player.getUUID(), 0);
        } else {
            INVOCATION_HOLDS.remove(player.getUUID());
        }
    }

    private static void tick(MinecraftServer server) {
        tickInvocations(server);
        boolean enabled = OnslaughtConfig.get().enabled;
        for (OnslaughtEvent event : new ArrayList<>(EVENTS.values())) {
            if (!enabled) {
                event.end(server, OnslaughtEvent.EndReason.ADMIN);
            } else {
                offerEntrants(server, event);
                event.tick(server);
            }
            if (event.ended()) {
                EVENTS.remove(event.id());
                syncToAll(server, event, false);
            }
        }
        checkProjectileCrossings();
    }

    /**
     * A hold advances only while the invoker could start an Onslaught right now; anything else
     * drops it, so the key must be pressed again.
     */
    private static void tickInvocations(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Integer>> holds = INVOCATION_HOLDS.entrySet().iterator();
        while (holds.hasNext()) {
            Map.Entry<UUID, Integer> hold = holds.next();
            ServerPlayer player = server.getPlayerList().getPlayer(hold.getKey());
            if (player == null
                    || !OnslaughtConfig.get().enabled
                    || !player.isAlive()
                    || isRegisteredParticipant(player)
                    || insideRunningArena(player)
                    || !(LegendaryOnslaughtApi.mayUseAbilities(player.getMainHandItem())
                    || LegendaryOnslaughtApi.mayUseAbilities(player.getOffhandItem()))) {
                holds.remove();
                continue;
            }
            OnslaughtConfig.Snapshot config = OnslaughtConfig.snapshot();
            int held = hold.getValue() + 1;
            if (held < config.invocationTicks()) {
                hold.setValue(held);
                int particles = Math.max(0, (int) Math.round(6.0D * OnslaughtConfig.get().activationParticlePercent / 100.0D));
                if (particles > 0) {
                    player.level().sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.0D, player.getZ(),
                            particles, 0.6D, 0.8D, 0.6D, 0.02D);
                }
                continue;
            }
            holds.remove();
            startEvent(server, player, config);
        }
    }

    /**
     * The invoker's level and position become the arena; every living, non-spectator player there
     * inside the radius who is not already an active participant joins, the invoker among them.
     */
    private static void startEvent(MinecraftServer server, ServerPlayer invoker, OnslaughtConfig.Snapshot config) {
        ServerLevel level = invoker.level();
        Vec3 center = invoker.position();
        List<ServerPlayer> initialPlayers = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            if (player.level() == level && player.isAlive() && !player.isSpectator() && !isRegisteredParticipant(player)
                    && dx * dx + dz * dz <= (double) config.radius() * config.radius()) {
                initialPlayers.add(player);
            }
        }
        OnslaughtEvent event = new OnslaughtEvent(UUID.randomUUID(), level, center, config, initialPlayers);
        EVENTS.put(event.id(), event);
        syncToAll(server, event, true);
    }

    /**
     * Players walking in count only once they stand 3 blocks inside the wall, the same margin as
     * the return from extraction.
     */
    private static void offerEntrants(MinecraftServer server, OnslaughtEvent event) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == event.level() && player.isAlive() && !player.isSpectator() && !isRegisteredParticipant(player)
                    && event.containsHorizontally(player, 3.0D)) {
                event.tryRegisterEntrant(player);
            }
        }
    }

    private static void syncToAll(MinecraftServer server, OnslaughtEvent event, boolean active) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, syncPayload(event, active));
        }
    }

    private static ArenaSyncPayload syncPayload(OnslaughtEvent event, boolean active) {
        return new ArenaSyncPayload(event.id(), active, event.level().dimension().identifier().toString(),
                event.center().x, event.center().z, event.radius());
    }

    private static void onDeath(LivingEntity entity) {
        for (OnslaughtEvent event : new ArrayList<>(EVENTS.values())) {
            if (entity instanceof ServerPlayer player && event.isRegistered(player.getUUID())) {
                event.onPlayerDeath(player);
            } else if (event.isEnemy(entity.getUUID())) {
                event.onEnemyRemoved(entity);
            }
        }
    }

    /**
     * A mob loaded during an enemy's tick joins that enemy's wave; any other mob may be a tagged
     * enemy coming back after a reload.
     */
    private static void onEntityLoad(Entity entity, ServerLevel level) {
        if (!(entity instanceof Mob)) {
            return;
        }
        SpawnContext context = SPAWN_CONTEXTS.peekLast();
        if (context != null) {
            context.event().tryRestoreEnemyMembership(entity, context.wave());
            return;
        }
        for (OnslaughtEvent event : new ArrayList<>(EVENTS.values())) {
            if (event.level() == level && event.tryRestoreEnemyMembership(entity)) {
                return;
            }
        }
    }

    public static boolean beginEnemySpawnContext(Mob mob) {
        for (OnslaughtEvent event : EVENTS.values()) {
            Integer wave = event.enemyWave(mob.getUUID());
            if (wave != null) {
                SPAWN_CONTEXTS.addLast(new SpawnContext(event, wave));
                return true;
            }
        }
        return false;
    }

    public static void endEnemySpawnContext(boolean pushed) {
        if (pushed) {
            SPAWN_CONTEXTS.pollLast();
        }
    }

    /**
     * Condemns each bound weapon by instance id and breaks the live stack at once. Copies made
     * later break through the condemnation when the API next looks at them.
     */
    public static void breakBoundWeapons(ParticipantState state) {
        for (ParticipantState.BoundWeapon weapon : state.atRisk()) {
            CONDEMNED_WEAPONS.add(weapon.instanceId());
            LegendaryOnslaughtApi.setBroken(weapon.initialReference(), true);
        }
    }

    /**
     * A bound weapon whose live stack is gone (ItemStack.EMPTY after a restore) is repaired the
     * next time the API looks at a stack with its id.
     */
    public static void repairBoundWeapons(ParticipantState state) {
        for (ParticipantState.BoundWeapon weapon : state.atRisk()) {
            CONDEMNED_WEAPONS.remove(weapon.instanceId());
            if (weapon.initialReference().isEmpty()) {
                PENDING_REPAIRS.add(weapon.instanceId());
            } else {
                LegendaryOnslaughtApi.setBroken(weapon.initialReference(), false);
            }
        }
    }

    public static boolean isCondemned(ItemStack stack) {
        String id = stack.get(ModComponents.WEAPON_INSTANCE_ID);
        return id != null && CONDEMNED_WEAPONS.contains(id);
    }

    public static void clearCondemnation(String weaponId) {
        if (weaponId != null && !weaponId.isBlank()) {
            CONDEMNED_WEAPONS.remove(weaponId);
        }
    }

    /**
     * True once per pending repair.
     */
    public static boolean consumePendingRepair(ItemStack stack) {
        String id = stack.get(ModComponents.WEAPON_INSTANCE_ID);
        return id != null && PENDING_REPAIRS.remove(id);
    }

    public static boolean isRegisteredParticipant(Player player) {
        return participantEvent(player) != null;
    }

    public static boolean areFriendlyParticipants(Player first, Player second) {
        OnslaughtEvent event = participantEvent(first);
        return event != null && event == participantEvent(second);
    }

    /**
     * Damage passes only between two sides of the same event, or two sides that belong to none.
     */
    public static boolean mayEntityAffect(Entity attacker, Entity target) {
        return belongingEvent(attacker) == belongingEvent(target);
    }

    public static boolean isOnslaughtEnemy(Entity entity) {
        return EVENTS.values().stream().anyMatch(event -> event.isEnemy(entity.getUUID()));
    }

    public static boolean hasOnslaughtEnemyTag(Entity entity) {
        return entity.entityTags().contains(ENEMY_TAG);
    }

    public static boolean mayModifyBlocks(ServerLevel level, BlockPos pos) {
        for (OnslaughtEvent event : EVENTS.values()) {
            double dx = pos.x() + 0.5D - event.center().x;
            double dz = pos.z() + 0.5D - event.center().z;
            if (event.level() == level && dx * dx + dz * dz <= (double) event.radius() * event.radius()) {
                return false;
            }
        }
        return true;
    }

    public static boolean mayChangeDimension(ServerPlayer player, ServerLevel newLevel) {
        return !isRegisteredParticipant(player);
    }

    public static boolean isProtectedPlayerPet(Mob mob) {
        return mob instanceof TamableAnimal pet && pet.isTame() && pet.getOwner() != null;
    }

    public static void setKingExperience(Mob king, int experience) {
        ((MobExperienceAccessor) king).legendaryOnslaught$setExperienceReward(experience);
    }

    /**
     * The earliest wall crossing of the segment among the arenas of that level, or null.
     */
    public static ProjectileBoundaryHit findProjectileBoundaryHit(ServerLevel level, Vec3 start, Vec3 end) {
        ArenaBoundaryMath.BoundaryIntersection earliest = null;
        for (OnslaughtEvent event : EVENTS.values()) {
            if (event.level() != level) {
                continue;
            }
            ArenaBoundaryMath.BoundaryIntersection hit = ArenaBoundaryMath.findBoundaryIntersection(
                    start, end, event.center().x, event.center().z, event.radius());
            if (hit != null && (earliest == null || hit.t() < earliest.t())) {
                earliest = hit;
            }
        }
        return earliest == null ? null : new ProjectileBoundaryHit(earliest.contact(),
                earliest.constrainedPosition(), earliest.sourceSideNormal(), earliest.startedInside());
    }

    public static void spawnProjectileBoundaryImpact(ServerLevel level, Vec3 contact) {
        int particles = Math.max(0, (int) Math.round(12.0D * OnslaughtConfig.get().boundaryParticlePercent / 100.0D));
        if (particles > 0) {
            level.sendParticles(ParticleTypes.FLAME, contact.x, contact.y, contact.z, particles, 0.15D, 0.15D, 0.15D, 0.02D);
        }
    }

    public static void trackProjectileTickStart(ServerLevel level, Projectile projectile) {
        PROJECTILE_TICK_STARTS.putIfAbsent(projectile, projectile.position());
    }

    /**
     * A projectile that ended this tick across a wall from where it began has the crossing run
     * through its own impact handling.
     */
    private static void checkProjectileCrossings() {
        List<Map.Entry<Projectile, Vec3>> starts = new ArrayList<>(PROJECTILE_TICK_STARTS.entrySet());
        PROJECTILE_TICK_STARTS.clear();
        for (Map.Entry<Projectile, Vec3> start : starts) {
            Projectile projectile = start.getKey();
            if (projectile.isRemoved() || !(projectile.level() instanceof ServerLevel level)) {
                continue;
            }
            ProjectileBoundaryHit hit = findProjectileBoundaryHit(level, start.getValue(), projectile.position());
            if (hit != null) {
                ((ProjectileHitInvoker) projectile).legendaryOnslaught$invokeHitTargetOrDeflectSelf(new OnslaughtBoundaryHitResult(hit));
            }
        }
    }

    /**
     * The nearest surface spot just outside the wall where the mob fits with no collision and no
     * fluid: first on the line from the centre through the mob, then turning further round on
     * both sides, a sixteenth of a half turn at a time.
     */
    public static Vec3 findNearestEvacuationPoint(ServerLevel level, Vec3 center, int radius, Mob mob) {
        double baseAngle = Math.atan2(mob.getZ() - center.z, mob.getX() - center.x);
        double distance = radius + Math.max(0.35D, mob.getBbWidth() * 0.5D + 0.15D);
        double half = mob.getBbWidth() * 0.5D;
        for (int step = 0; step <= 16; step++) {
            for (int side = step == 0 ? 1 : -1; side <= 1; side += 2) {
                double angle = baseAngle + side * step * Math.PI / 16.0D;
                double x = center.x + Math.cos(angle) * distance;
                double z = center.z + Math.sin(angle) * distance;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
                AABB box = new AABB(x - half, y, z - half, x + half, y + mob.getBbHeight(), z + half);
                if (level.noCollision(mob, box)
                        && level.getFluidState(BlockPos.containing(x, y, z)).isEmpty()
                        && level.getFluidState(BlockPos.containing(x, y + mob.getBbHeight() - 0.01D, z)).isEmpty()) {
                    return new Vec3(x, y, z);
                }
            }
        }
        return null;
    }

    private static OnslaughtEvent participantEvent(Player player) {
        for (OnslaughtEvent event : EVENTS.values()) {
            if (event.isRegistered(player.getUUID())) {
                return event;
            }
        }
        return null;
    }

    /**
     * An enemy or active participant belongs to its event, and so do a tamed pet or a projectile
     * whose owner does.
     */
    private static OnslaughtEvent belongingEvent(Entity entity) {
        Entity owner = entity instanceof TamableAnimal pet && pet.isTame() ? pet.getOwner()
                : entity instanceof Projectile projectile ? projectile.getOwner() : null;
        for (OnslaughtEvent event : EVENTS.values()) {
            if (event.isEnemy(entity.getUUID()) || event.isRegistered(entity.getUUID())) {
                return event;
            }
            if (owner != null && (event.isEnemy(owner.getUUID()) || event.isRegistered(owner.getUUID()))) {
                return event;
            }
        }
        return null;
    }

    private static boolean insideRunningArena(ServerPlayer player) {
        return EVENTS.values().stream().anyMatch(event -> event.level() == player.level()
                && event.containsHorizontally(player, 0.0D));
    }

    private static Path savePath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve(BelmeVik.MOD_ID + ".json");
    }

    /**
     * Suspends and saves every event with the weapon and star state, then forgets it all, so the
     * next server starts from its own file.
     */
    private static void save(MinecraftServer server) {
        List<OnslaughtEvent.State> states = new ArrayList<>();
        for (OnslaughtEvent event : EVENTS.values()) {
            event.suspend();
            states.add(event.snapshot());
        }
        SavedState saved = new SavedState(states, ForgedStarManager.snapshot(),
                new HashSet<>(CONDEMNED_WEAPONS), new HashSet<>(PENDING_REPAIRS));
        Path path = savePath(server);
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(saved));
        } catch (Exception exception) {
            BelmeVik.LOGGER.error("Could not save {}.", path, exception);
        }
        EVENTS.clear();
        INVOCATION_HOLDS.clear();
        CONDEMNED_WEAPONS.clear();
        PENDING_REPAIRS.clear();
        PROJECTILE_TICK_STARTS.clear();
        SPAWN_CONTEXTS.clear();
        ForgedStarManager.restore(null);
    }

    /**
     * No file means nothing to restore. An event whose level is gone is dropped.
     */
    private static void restore(MinecraftServer server) {
        Path path = savePath(server);
        if (!Files.exists(path)) {
            return;
        }
        try {
            SavedState saved = GSON.fromJson(Files.readString(path), SavedState.class);
            if (saved == null) {
                return;
            }
            if (saved.condemnedWeapons() != null) {
                CONDEMNED_WEAPONS.addAll(saved.condemnedWeapons());
            }
            if (saved.pendingRepairs() != null) {
                PENDING_REPAIRS.addAll(saved.pendingRepairs());
            }
            ForgedStarManager.restore(saved.stars());
            if (saved.events() != null) {
                for (OnslaughtEvent.State state : saved.events()) {
                    OnslaughtEvent event = OnslaughtEvent.restore(server, state);
                    if (event != null) {
                        EVENTS.put(event.id(), event);
                    }
                }
            }
        } catch (Exception exception) {
            BelmeVik.LOGGER.error("Could not read {}.", path, exception);
        }
    }
}
