// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private final EntityType<?> type;
	private final Set<String> tags = new HashSet<>();
	private final RandomSource random = RandomSource.create();
	private Level level;
	private UUID uuid = UUID.randomUUID();
	private Vec3 position = Vec3.ZERO;
	private Vec3 deltaMovement = Vec3.ZERO;
	private boolean glowing;
	private boolean noGravity;
	private boolean removed;
	private boolean customNameVisible;
	private Component customName;
	private int remainingFireTicks;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	protected void setLevel(Level level) { this.level = level; }
	public UUID getUUID() { return uuid; }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public RandomSource getRandom() { return random; }

	public Vec3 position() { return position; }
	public double getX() { return position.x; }
	public double getY() { return position.y; }
	public double getZ() { return position.z; }
	public void setPos(Vec3 position) { this.position = position; }
	public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
	public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
	/**
	 * Rotation is ignored here, unlike Minecraft, which also sets yaw and pitch.
	 */
	public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); }
	public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
	public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

	public float getBbWidth() { return type.width(); }
	public float getBbHeight() { return type.height(); }

	public AABB getBoundingBox() {
		double half = getBbWidth() / 2.0D;
		return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
	}

	public Set<String> entityTags() { return tags; }
	public boolean addTag(String tag) { return tags.add(tag); }
	public boolean removeTag(String tag) { return tags.remove(tag); }
	public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
	public boolean hasGlowingTag() { return glowing; }
	public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
	public boolean isNoGravity() { return noGravity; }
	public void setCustomName(Component name) { this.customName = name; }
	public Component getCustomName() { return customName; }
	public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

	public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F)); }
	public boolean isOnFire() { return remainingFireTicks > 0; }
	public void clearFire() { remainingFireTicks = 0; }

	public boolean isRemoved() { return removed; }
	public boolean isAlive() { return !removed; }

	public void discard() {
		removed = true;
		level.removeEntity(this);
	}

	/** Burning hurts once a second; far below the world's floor the void hurts every tick. */
	public void tick() {
		if (!(level instanceof ServerLevel server)) return;
		// Every entity burns here; Minecraft spares fire-immune types such as blazes and magma
		// cubes, whose fire runs out faster instead.
		if (remainingFireTicks > 0 && remainingFireTicks-- % 20 == 0) hurtServer(server, server.damageSources().onFire(), 1.0F);
		if (getY() < level.getMinY() - 64 && !hurtServer(server, server.damageSources().fellOutOfWorld(), 4.0F)) discard();
	}

	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return false;
	}
}
