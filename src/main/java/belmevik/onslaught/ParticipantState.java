/*
 * Per-player record of one Onslaught run: identity, whether the player qualified at the start,
 * status, two tick countdowns, the waves they may be rewarded for, the weapons bound at risk and
 * their reward pile. A live state is built from a player, binding functional held weapons only if
 * qualified. snapshot and restore convert it to and from a plain record for saving, reducing
 * weapon stacks to their instance ids.
 */
package belmevik.onslaught;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import belmevik.api.LegendaryOnslaughtApi;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ParticipantState {
    /**
     * ACTIVE and EXTRACTION_GRACE both count as active, while only ACTIVE counts as a combatant.
     */
    public enum Status { ACTIVE, EXTRACTION_GRACE, EXTRACTED, DEAD }

    public record BoundWeapon(String instanceId, ItemStack initialReference) {}
    public record Snapshot(
            UUID playerId,
            String lastKnownName,
            boolean startingQualified,
            Status status,
            int extractionTicks,
            int boundaryEscapeTicks,
            Set<Integer> eligibleWaves,
            List<String> boundWeaponIds,
            RewardAccumulator.Snapshot rewards
    ) {}

    private final UUID playerId;
    private final String lastKnownName;
    private final boolean startingQualified;
    /**
     * atRisk() returns this list itself, so callers change it directly; bindHeld adds an id only
     * if it is not already listed.
     */
    private final List<BoundWeapon> atRisk = new ArrayList<>();
    private final RewardAccumulator rewards = new RewardAccumulator();
    private final Set<Integer> eligibleWaves = new HashSet<>();
    /**
     * New states start ACTIVE; restore overwrites this with the saved status.
     */
    private Status status = Status.ACTIVE;
    private int extractionTicks;
    /** Remaining grace while outside the allowed arena; see OnslaughtEvent. */
    private int boundaryEscapeTicks;

    public ParticipantState(ServerPlayer player, boolean startingQualified) {
        this.playerId = player.getUUID();
        this.lastKnownName = player.getScoreboardName();
        this.startingQualified = startingQualified;
        if (startingQualified) {
            // Main hand is bound before offhand, which fixes atRisk order; if both stacks yield
            // the same id only the main-hand stack is kept.
            bindHeld(player.getMainHandItem());
            bindHeld(player.getOffhandItem());
        }
    }

    /**
     * Used only by restore, which fills the remaining fields itself; nothing is bound here.
     */
    private ParticipantState(UUID playerId, String lastKnownName, boolean startingQualified) {
        this.playerId = playerId;
        this.lastKnownName = lastKnownName;
        this.startingQualified = startingQualified;
    }

    public static ParticipantState restore(Snapshot snapshot) {
        ParticipantState state = new ParticipantState(
                snapshot.playerId(),
                snapshot.lastKnownName(),
                snapshot.startingQualified()
        );
        // Saved status and tick counts are copied as stored, without passing through the clamping
        // setters.
        state.status = snapshot.status();
        state.extractionTicks = snapshot.extractionTicks();
        state.boundaryEscapeTicks = snapshot.boundaryEscapeTicks();
        state.eligibleWaves.addAll(snapshot.eligibleWaves());
        // Only instance ids are persisted; the stack references start empty.
        for (String id : snapshot.boundWeaponIds()) {
            state.atRisk.add(new BoundWeapon(id, ItemStack.EMPTY));
        }
        state.rewards.restore(snapshot.rewards());
        return state;
    }

    public Snapshot snapshot() {
        return new Snapshot(
                playerId,
                lastKnownName,
                startingQualified,
                status,
                extractionTicks,
                boundaryEscapeTicks,
                new HashSet<>(eligibleWaves),
                atRisk.stream().map(BoundWeapon::instanceId).toList(),
                rewards.snapshot()
        );
    }

    public UUID playerId() { return playerId; }
    public String lastKnownName() { return lastKnownName; }
    public boolean startingQualified() { return startingQualified; }
    public List<BoundWeapon> atRisk() { return atRisk; }
    public RewardAccumulator rewards() { return rewards; }
    public Status status() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public int extractionTicks() { return extractionTicks; }
    /**
     * Negative values clamp to zero, so setExtractionTicks(-5) stores 0.
     */
    public void setExtractionTicks(int extractionTicks) { this.extractionTicks = Math.max(0, extractionTicks); }
    /**
     * Stops at zero, so calls after the countdown ends leave it at 0.
     */
    public void decrementExtractionTicks() { if (extractionTicks > 0) extractionTicks--; }
    public int boundaryEscapeTicks() { return boundaryEscapeTicks; }
    public void setBoundaryEscapeTicks(int boundaryEscapeTicks) { this.boundaryEscapeTicks = Math.max(0, boundaryEscapeTicks); }
    public void decrementBoundaryEscapeTicks() { if (boundaryEscapeTicks > 0) boundaryEscapeTicks--; }
    public boolean isActive() { return status == Status.ACTIVE || status == Status.EXTRACTION_GRACE; }
    /** Participants in extraction grace are still active but no longer combatants. */
    public boolean isCombatant() { return status == Status.ACTIVE; }
    /**
     * Backed by a set, so marking the same wave twice has no effect.
     */
    public void markEligible(int wave) { eligibleWaves.add(wave); }
    public boolean eligibleFor(int wave) { return eligibleWaves.contains(wave); }

    private void bindHeld(ItemStack stack) {
        // Stacks that LegendaryOnslaughtApi does not deem functional are skipped.
        if (!LegendaryOnslaughtApi.isFunctional(stack)) return;
        String id = LegendaryOnslaughtApi.ensureInstanceId(stack);
        if (atRisk.stream().noneMatch(bound -> bound.instanceId().equals(id))) {
            // The held stack itself is stored as the reference, and its instance id is what
            // deduplication compares.
            atRisk.add(new BoundWeapon(id, stack));
        }
    }
}
