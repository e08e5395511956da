// Stand-in: not Minecraft's real class. Mobs have no movement AI here; subclasses act in customServerAiStep.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	protected int xpReward = 5;
	private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
	private LivingEntity target;
	private boolean noAi;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	public LivingEntity getTarget() { return target; }
	public void setTarget(LivingEntity target) { this.target = target; }
	public void setNoAi(boolean noAi) { this.noAi = noAi; }
	public void setPersistenceRequired() { persistenceRequired = true; }
	public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

	@Override
	public void tick() {
		super.tick();
		if (!noAi && isAlive() && level() instanceof ServerLevel level) customServerAiStep(level);
	}

	protected void customServerAiStep(ServerLevel level) {
	}

	/** Equipment drops by its drop chance (vanilla's 0.085 unless set); a player killer gets the experience. */
	@Override
	protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
		super.dropAllDeathLoot(level, source);
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			// Unlike Minecraft, a drop here needs no recent player hit.
			if (getRandom().nextFloat() < dropChances.getOrDefault(slot, 0.085F)) spawnAtLocation(level, getItemBySlot(slot).copy());
		}
		// The killer gets the points at once here; Minecraft spawns experience orbs to collect.
		if (source.getEntity() instanceof Player player) player.giveExperiencePoints(xpReward);
	}
}
