/*
 * Exposes a setter for Mob's xpReward field, so callers can change a mob's base experience reward.
 */
package belmevik.mixin;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface MobExperienceAccessor {
	@Accessor("xpReward")
	void legendaryOnslaught$setExperienceReward(int experience);
}
