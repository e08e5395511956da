/*
 * Filters damage to living entities on the server before vanilla applies it. Damage is cancelled
 * when LegendaryOnslaughtApi.mayAffect rejects the attacking entity. It is also cancelled when
 * dealt with a broken weapon, unless mayDealNormalAttackDamage allows it. Damage with no attacking
 * entity skips the first check. Returning false makes hurtServer report that no damage was taken.
 */
package belmevik.mixin;

import belmevik.api.LegendaryOnslaughtApi;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
	@Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
	private void legendaryOnslaught$isolateArenaDamage(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
		Entity attacker = source.getEntity();
		LivingEntity target = (LivingEntity) (Object) this;
		if (attacker != null && !LegendaryOnslaughtApi.mayAffect(attacker, target)) {
			callbackInfo.setReturnValue(false);
			return;
		}
		if (source.getWeaponItem() != null && LegendaryOnslaughtApi.isBroken(source.getWeaponItem()) && !LegendaryOnslaughtApi.mayDealNormalAttackDamage(source.getWeaponItem())) {
			callbackInfo.setReturnValue(false);
		}
	}
}
