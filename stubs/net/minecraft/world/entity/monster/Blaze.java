// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * No fireballs or flight here.
 */
public class Blaze extends Mob {
	public Blaze(EntityType<? extends Blaze> type, Level level) {
		super(type, level);
	}
}
