// Stand-in: not Minecraft's real class. A flat world: solid floor below floorY, air above, other blocks only where set.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

	public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

	private final ResourceKey<Level> dimension;
	private final int minY;
	private final int maxY;
	private final int floorY;
	private final RandomSource random = RandomSource.create();
	private final DamageSources damageSources = new DamageSources();
	private final Map<BlockPos, BlockState> setBlocks = new HashMap<>();
	private final Map<UUID, Entity> entities = new LinkedHashMap<>();

	protected Level(ResourceKey<Level> dimension, int minY, int maxY, int floorY) {
		this.dimension = dimension;
		this.minY = minY;
		this.maxY = maxY;
		this.floorY = floorY;
	}

	public ResourceKey<Level> dimension() { return dimension; }
	public int getMinY() { return minY; }
	public int getMaxY() { return maxY; }
	public RandomSource getRandom() { return random; }
	public DamageSources damageSources() { return damageSources; }
	public abstract boolean isClientSide();

	public BlockState getBlockState(BlockPos pos) {
		BlockState set = setBlocks.get(pos);
		if (set != null) return set;
		return (pos.y() >= minY && pos.y() < floorY ? Blocks.STONE : Blocks.AIR).defaultBlockState();
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		if (pos.y() < minY || pos.y() >= maxY) return false;
		// Stores the state only; no neighbor updates, lighting or block callbacks run, unlike
		// Minecraft.
		setBlocks.put(pos, state);
		return true;
	}

	public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

	/** One above the highest block that blocks motion in the column. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		// The heightmap type is ignored; every type counts only blocks that block motion, while
		// Minecraft's types differ, for example WORLD_SURFACE counts any non-air block.
		for (int y = maxY - 1; y >= minY; y--) {
			if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return y + 1;
		}
		return minY;
	}

	/** Whether no solid block overlaps the box (entities never block here). */
	public boolean noCollision(Entity entity, AABB box) {
		for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
			for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
				for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
					// Any motion-blocking block counts as a full cube here; Minecraft tests the
					// block's real collision shape.
					if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return false;
				}
			}
		}
		return true;
	}

	public Entity getEntity(UUID id) { return entities.get(id); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities.values()) {
			if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
		}
		return found;
	}

	public boolean addFreshEntity(Entity entity) {
		if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
		entities.put(entity.getUUID(), entity);
		return true;
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity.getUUID(), entity);
	}

	public void tick() {
		for (Entity entity : new ArrayList<>(entities.values())) {
			if (!entity.isRemoved()) entity.tick();
		}
	}
}
