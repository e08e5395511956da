/*
 * Lets other code ask whether a stack is a legendary weapon, whether it is broken, and whether one
 * entity may affect another. A stack is legendary if its item was registered at runtime or if it
 * has the legendary_weapons tag. The broken state is stored in a data component and mirrored into
 * a model flag and the damage bar. Reading it first applies any condemnation or pending repair
 * reported by OnslaughtManager.
 */
package belmevik.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import belmevik.BelmeVik;
import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.onslaught.OnslaughtManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.phys.Vec3;

public final class LegendaryOnslaughtApi {
    /**
     * Index in the custom model data boolean flags that mirrors the broken state.
     */
    public static final int BROKEN_MODEL_FLAG = 3;
    public static final TagKey<Item> LEGENDARY_WEAPONS =
            TagKey.create(Registries.ITEM, BelmeVik.id("legendary_weapons"));

    /**
     * Thread-safe set filled by registerLegendaryWeapon: null items are ignored and a duplicate
     * adds nothing.
     */
    private static final Set<Item> REGISTERED_LEGENDARY_WEAPONS = ConcurrentHashMap.newKeySet();

    private LegendaryOnslaughtApi() {
    }

    public static void registerLegendaryWeapon(Item item) {
        if (item != null) REGISTERED_LEGENDARY_WEAPONS.add(item);
    }

    /**
     * Null and empty stacks never count.
     */
    public static boolean isLegendary(ItemStack stack) {
        return stack != null
                && !stack.isEmpty()
                && (REGISTERED_LEGENDARY_WEAPONS.contains(stack.getItem()) || stack.is(LEGENDARY_WEAPONS));
    }

    /**
     * Not a pure read. A condemned stack not yet marked broken is marked broken; then, if the
     * manager reports a pending repair consumed, it is cleared again, so repair wins when both
     * apply in one call. Every check below passes through here.
     */
    public static boolean isBroken(ItemStack stack) {
        if (!isLegendary(stack)) return false;
        if (OnslaughtManager.isCondemned(stack) && !Boolean.TRUE.equals(stack.get(ModComponents.BROKEN))) {
            setBroken(stack, true);
        }
        if (OnslaughtManager.consumePendingRepair(stack)) {
            setBroken(stack, false);
        }
        return Boolean.TRUE.equals(stack.get(ModComponents.BROKEN));
    }

    public static boolean isFunctional(ItemStack stack) {
        return isLegendary(stack) && !isBroken(stack);
    }

    public static boolean mayUseAbilities(ItemStack stack) {
        return isFunctional(stack);
    }

    /**
     * Non-legendary stacks pass because isBroken is false for them. Broken legendaries pass only
     * when the config allows it.
     */
    public static boolean mayDealNormalAttackDamage(ItemStack stack) {
        return !isBroken(stack) || OnslaughtConfig.get().brokenWeaponsCanAttack;
    }

    /**
     * A legendary stack without an id gets a random UUID written onto it the first time it is
     * seen. Non-legendary stacks get an empty string and are left untouched.
     */
    public static String ensureInstanceId(ItemStack stack) {
        if (!isLegendary(stack)) return "";
        String id = stack.get(ModComponents.WEAPON_INSTANCE_ID);
        if (id == null || id.isBlank()) {
            id = UUID.randomUUID().toString();
            stack.set(ModComponents.WEAPON_INSTANCE_ID, id);
        }
        return id;
    }

    /**
     * Breaking leaves damage one below the maximum, e.g. max 250 gives 249. Repairing sets damage
     * back to 0.
     */
    public static void setBroken(ItemStack stack, boolean broken) {
        if (!isLegendary(stack)) return;
        ensureInstanceId(stack);
        stack.set(ModComponents.BROKEN, broken);
        setBooleanModelFlag(stack, BROKEN_MODEL_FLAG, broken);
        if (broken && stack.isDamageableItem()) {
            stack.setDamageValue(Math.max(0, stack.getMaxDamage() - 1));
        } else if (!broken && stack.isDamageableItem()) {
            stack.setDamageValue(0);
        }
    }

    /**
     * A missing entity is allowed through. If both sides resolve to players the manager counts as
     * friendly participants, the hit is refused; otherwise the manager's entity rule decides.
     */
    public static boolean mayAffect(Entity attacker, Entity target) {
        if (attacker == null || target == null) return true;
        Player sourcePlayer = controllingPlayer(attacker);
        Player targetPlayer = controllingPlayer(target);
        if (sourcePlayer != null && targetPlayer != null && OnslaughtManager.areFriendlyParticipants(sourcePlayer, targetPlayer)) {
            return false;
        }
        return OnslaughtManager.mayEntityAffect(attacker, target);
    }

    public static boolean isParticipant(Player player) {
        return OnslaughtManager.isRegisteredParticipant(player);
    }

    public static boolean isOnslaughtEnemy(Entity entity) {
        return OnslaughtManager.isOnslaughtEnemy(entity);
    }


    /**
     * Copies the manager's hit into the public record, or returns null when the manager finds no
     * crossing from start to end.
     */
    public static ArenaBoundaryHit findArenaBoundaryCrossing(ServerLevel level, Vec3 start, Vec3 end) {
        OnslaughtManager.ProjectileBoundaryHit hit =
                OnslaughtManager.findProjectileBoundaryHit(level, start, end);
        if (hit == null) return null;
        return new ArenaBoundaryHit(
                hit.contact(),
                hit.constrainedPosition(),
                hit.sourceSideNormal(),
                hit.startedInside()
        );
    }

    public record ArenaBoundaryHit(
            Vec3 contact,
            Vec3 constrainedPosition,
            Vec3 sourceSideNormal,
            boolean startedInside
    ) {
    }

    /**
     * A pet or projectile owned by a player resolves to that player, so a player's wolf or arrow
     * is judged as the player; anything else yields null.
     */
    private static Player controllingPlayer(Entity entity) {
        if (entity instanceof Player player) return player;
        if (entity instanceof TamableAnimal pet && pet.getOwner() instanceof Player player) return player;
        if (entity instanceof Projectile projectile && projectile.getOwner() instanceof Player player) return player;
        return null;
    }

    /**
     * Pads the flag list with false up to the index, e.g. an empty list becomes [false, false,
     * false, true] for index 3. It then rebuilds the component, keeping its floats, strings and
     * colors.
     */
    private static void setBooleanModelFlag(ItemStack stack, int index, boolean value) {
        CustomModelData current = stack.getOrDefault(DataComponents.CUSTOM_MODEL_DATA, CustomModelData.EMPTY);
        List<Boolean> flags = new ArrayList<>(current.flags());
        while (flags.size() <= index) flags.add(false);
        flags.set(index, value);
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(
                current.floats(),
                List.copyOf(flags),
                current.strings(),
                current.colors()
        ));
    }
}
