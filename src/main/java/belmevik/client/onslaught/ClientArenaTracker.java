/*
 * Keeps the client's copy of active arenas, keyed by event id, and finds which arena wall a
 * movement segment reaches first. Sync payloads drive apply: an active payload adds or replaces
 * the entry for its id, and an inactive one removes it. clear drops every arena at once.
 * findBoundaryHit tests the segment against each arena in the caller's dimension and returns the
 * hit with the smallest t, or null.
 */
package belmevik.client.onslaught;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import belmevik.network.ArenaSyncPayload;
import belmevik.onslaught.ArenaBoundaryMath;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class ClientArenaTracker {
    /**
     * A later active payload with the same event id overwrites the earlier arena.
     */
    private static final Map<UUID, SyncedArena> ARENAS = new HashMap<>();

    private ClientArenaTracker() {
    }

    public static void apply(ArenaSyncPayload payload) {
        if (payload.active()) {
            ARENAS.put(payload.eventId(), new SyncedArena(
                    payload.dimension(),
                    payload.centerX(),
                    payload.centerZ(),
                    payload.radius()));
        } else {
            ARENAS.remove(payload.eventId());
        }
    }

    public static void clear() {
        ARENAS.clear();
    }

    public static ArenaBoundaryMath.BoundaryIntersection findBoundaryHit(
            ClientLevel level,
            Vec3 start,
            Vec3 end) {
        if (level == null || start == null || end == null) {
            return null;
        }

        // The level's dimension id as a string must equal the dimension string stored from the
        // payload, or that arena is skipped.
        String dimension = level.dimension().identifier().toString();
        ArenaBoundaryMath.BoundaryIntersection earliest = null;
        double earliestT = Double.POSITIVE_INFINITY;
        for (SyncedArena arena : ARENAS.values()) {
            if (!arena.dimension().equals(dimension)) {
                continue;
            }
            ArenaBoundaryMath.BoundaryIntersection candidate = ArenaBoundaryMath.findBoundaryIntersection(
                    start,
                    end,
                    arena.centerX(),
                    arena.centerZ(),
                    arena.radius());
            // Written as !(t >= earliestT), so a smaller t replaces the kept one and a tie keeps
            // the first found. For example, hits with t 0.7 and then 0.3 keep 0.3.
            if (candidate != null && !(candidate.t() >= earliestT)) {
                earliest = candidate;
                earliestT = candidate.t();
            }
        }
        return earliest;
    }

    private record SyncedArena(String dimension, double centerX, double centerZ, double radius) {
    }
}
