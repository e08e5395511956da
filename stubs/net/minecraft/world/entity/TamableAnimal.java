// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
	/**
	 * Holds the owner itself; Minecraft keeps its UUID.
	 */
	private LivingEntity owner;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	public void tame(Player player) { owner = player; }
	public boolean isTame() { return owner != null; }
	public LivingEntity getOwner() { return owner; }
}
