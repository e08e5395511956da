// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class MagmaCube extends Mob {
	private int size = 1;

	public MagmaCube(EntityType<? extends MagmaCube> type, Level level) {
		super(type, level);
	}

	/** Size scales the box; health follows as size squared. */
	public void setSize(int size, boolean resetHealth) {
		// No clamp to 1..127 here, and speed, damage and armor stay unscaled, unlike Minecraft.
		this.size = size;
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
		if (resetHealth) setHealth(getMaxHealth());
	}

	@Override
	public float getBbWidth() { return super.getBbWidth() * size; }

	@Override
	public float getBbHeight() { return super.getBbHeight() * size; }
}
