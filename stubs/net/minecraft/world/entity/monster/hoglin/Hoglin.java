// Stand-in: not Minecraft's real class. Nothing zombifies here; the immunity is only kept.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Hoglin extends Mob {
	private boolean immuneToZombification;

	public Hoglin(EntityType<? extends Hoglin> type, Level level) {
		super(type, level);
	}

	public void setImmuneToZombification(boolean immune) { immuneToZombification = immune; }
	public boolean isImmuneToZombification() { return immuneToZombification; }
}
