// Stand-in for Fabric API, not the real library.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
	public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) -> listeners.forEach(l -> l.afterDeath(entity, source)));

	private ServerLivingEntityEvents() {
	}

	public interface AfterDeath {
		void afterDeath(LivingEntity entity, DamageSource damageSource);
	}
}
