/*
 * Intercepts server player teleports before they run. When the target level differs from the
 * current one and OnslaughtManager.mayChangeDimension refuses, the player sees an overlay message
 * and the teleport is cancelled; same-level teleports are never checked.
 */
package belmevik.mixin;

import belmevik.onslaught.OnslaughtManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels player teleports into another dimension while the Onslaught forbids it.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)
    private void legendaryOnslaught$blockDimensionChange(
            TeleportTransition transition,
            CallbackInfoReturnable<ServerPlayer> callbackInfo
    ) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        if (transition.newLevel() != player.level()
                && !OnslaughtManager.mayChangeDimension(player, transition.newLevel())) {
            player.sendOverlayMessage(Component.literal("You cannot change dimension during an Onslaught."));
            // Setting a return value at HEAD skips the whole vanilla teleport, and returning the
            // same player leaves them where they are.
            callbackInfo.setReturnValue(player);
        }
    }
}
