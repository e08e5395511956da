/*
 * Packs a player's collected reward stacks into a yellow shulker box named after them and drops it
 * as a still, glowing item entity near the given point. The stacks go into the box's container,
 * and the owner id, experience and completed wave count are stored on it as custom components.
 * scatterIndex spreads several caches around one point on a widening spiral.
 */
package belmevik.onslaught;

import java.util.List;
import java.util.UUID;

import belmevik.component.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class RewardCacheSpawner {
	private RewardCacheSpawner() {
	}

	public static void spawn(ServerLevel level, double x, double y, double z, UUID ownerId, String ownerName, RewardAccumulator rewards, int scatterIndex) {
		List<ItemStack> contents = rewards.packedStacks();

		// Nothing spawns when no stacks were packed, even if experience or waves were recorded.
		if (contents.isEmpty()) {
			return;
		}

		ItemStack cache = new ItemStack(Blocks.YELLOW_SHULKER_BOX);
		cache.set(DataComponents.SHULKER_COLOR, DyeColor.YELLOW);
		cache.set(DataComponents.CUSTOM_NAME, Component.literal(ownerName + "'s Onslaught Spoils").withStyle(ChatFormatting.GOLD));
		cache.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
		cache.set(ModComponents.REWARD_OWNER_ID, ownerId.toString());
		cache.set(ModComponents.REWARD_EXPERIENCE, rewards.experience());
		cache.set(ModComponents.REWARD_WAVES, rewards.completedWaves());

		double angle = scatterIndex * 2.399963229728653D;
		// Index 0 sits straight above the point, index 1 is 0.72 out, and each later index adds
		// 0.22, so index 3 lands 1.16 away at three times the angle step.
		double radius = scatterIndex == 0 ? 0.0D : 0.72D + (scatterIndex - 1) * 0.22D;
		ItemEntity entity = new ItemEntity(level, x + Math.cos(angle) * radius, y + 0.85D, z + Math.sin(angle) * radius, cache);
		// Zero velocity keeps the cache at the computed spot instead of drifting off it.
		entity.setDeltaMovement(Vec3.ZERO);
		entity.setGlowingTag(true);
		level.addFreshEntity(entity);
	}
}
