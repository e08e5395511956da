/*
 * Accumulates one participant's wave rewards. rollWave adds a random loot bundle for each wave
 * number 1 to 10 at most once, merging counts per item. packedStacks splits the totals into stacks
 * no larger than each item's default max size. snapshot and restore convert the items to a map
 * keyed by registry id strings for saving, and discard empties everything.
 */
package belmevik.onslaught;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RewardAccumulator {
    public record Snapshot(Map<String, Integer> items, Set<Integer> completedWaves, int experience) {}

    /**
     * Insertion order is kept, so packedStacks and snapshot list items in the order they were
     * first awarded.
     */
    private final Map<Item, Integer> items = new LinkedHashMap<>();
    private final Set<Integer> completedWaves = new HashSet<>();
    private int experience;

    public void rollWave(int wave, RandomSource random) {
        // Repeated or out-of-range waves return before being marked, so replaying a wave never
        // adds loot twice.
        if (completedWaves.contains(wave) || wave < 1 || wave > 10) return;
        completedWaves.add(wave);

        // Waves fall into four tiers: 1 to 3, 4 to 6, 7 to 9, and wave 10 alone.
        if (wave <= 3) {
            add(Items.COOKED_PORKCHOP, between(random, 5, 10));
            add(Items.IRON_INGOT, between(random, 1, 5));
            add(Items.COAL, between(random, 5, 10));
        } else if (wave <= 6) {
            add(Items.EMERALD, between(random, 1, 5));
            add(Items.GOLDEN_APPLE, between(random, 1, 2));
            add(Items.IRON_INGOT, between(random, 5, 10));
        } else if (wave <= 9) {
            // Each nextBoolean is an even choice between the two branches.
            if (random.nextBoolean()) add(Items.ENCHANTED_GOLDEN_APPLE, 1);
            else add(Items.GOLDEN_APPLE, between(random, 3, 5));
            add(Items.DIAMOND, between(random, 3, 5));
            if (random.nextBoolean()) add(Items.GOLD_INGOT, between(random, 5, 10));
            else add(Items.NETHERITE_SCRAP, 1);
        } else {
            add(Items.NETHERITE_INGOT, between(random, 1, 3));
            add(Items.NETHERITE_SCRAP, between(random, 1, 3));
            add(Items.GOLD_BLOCK, between(random, 2, 5));
            add(Items.DIAMOND_BLOCK, between(random, 1, 2));
            // Experience is assigned rather than added, and only wave 10 sets it, so it stays 0
            // until that wave completes.
            experience = 1395;
        }
    }

    public int completedWaves() { return completedWaves.size(); }
    public int experience() { return experience; }
    /**
     * Only items count; a pile holding only experience still reports empty.
     */
    public boolean isEmpty() { return items.isEmpty(); }

    public void discard() {
        items.clear();
        completedWaves.clear();
        experience = 0;
    }

    public List<ItemStack> packedStacks() {
        List<ItemStack> result = new ArrayList<>();
        items.forEach((item, total) -> {
            int remaining = total;
            while (remaining > 0) {
                // For example, 70 iron ingots with a max stack of 64 yield stacks of 64 and 6.
                int count = Math.min(remaining, item.getDefaultMaxStackSize());
                result.add(new ItemStack(item, count));
                remaining -= count;
            }
        });
        return result;
    }

    public Snapshot snapshot() {
        Map<String, Integer> encoded = new LinkedHashMap<>();
        items.forEach((item, count) -> encoded.put(BuiltInRegistries.ITEM.getKey(item).toString(), count));
        return new Snapshot(encoded, new HashSet<>(completedWaves), experience);
    }

    public void restore(Snapshot snapshot) {
        // Clearing first makes restore replace rather than merge, and a null snapshot leaves
        // everything empty.
        discard();
        if (snapshot == null) return;
        snapshot.items().forEach((id, count) -> {
            Identifier parsed = Identifier.tryParse(id);
            // Returning from the lambda skips only this entry: unparseable ids and non-positive
            // counts are dropped.
            if (parsed == null || count <= 0) return;
            Item item = BuiltInRegistries.ITEM.getValue(parsed);
            // Ids that resolve to air are dropped, so no air entries reach packedStacks.
            if (item != Items.AIR) items.put(item, count);
        });
        for (int wave : snapshot.completedWaves()) {
            // Saved waves outside 1 to 10 are ignored, matching the range rollWave accepts.
            if (wave >= 1 && wave <= 10) completedWaves.add(wave);
        }
        experience = Math.max(0, snapshot.experience());
    }

    private void add(Item item, int count) {
        items.merge(item, count, Integer::sum);
    }

    private static int between(RandomSource random, int min, int max) {
        // Both bounds are inclusive: between(random, 5, 10) is 5 plus nextInt(6), giving 5 to 10.
        return min + random.nextInt(max - min + 1);
    }
}
