/*
 * Wraps every mob tick in an enemy spawn context from OnslaughtManager. The head of tick records
 * whether beginEnemySpawnContext reported a push. The return of tick passes that flag to
 * endEnemySpawnContext and then resets it.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtManager;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobSpawnContextMixin {
	@Unique
	private boolean legendaryOnslaught$spawnContextPushed;

	@Inject(method = "tick", at = @At("HEAD"))
	private void legendaryOnslaught$beginSpawnContext(CallbackInfo callbackInfo) {
		legendaryOnslaught$spawnContextPushed = OnslaughtManager.beginEnemySpawnContext((Mob) (Object) this);
	}

	@Inject(method = "tick", at = @At("RETURN"))
	private void legendaryOnslaught$endSpawnContext(CallbackInfo callbackInfo) {
		OnslaughtManager.endEnemySpawnContext(legendaryOnslaught$spawnContextPushed);
		legendaryOnslaught$spawnContextPushed = false;
	}
}
