/*
 * Client-side wiring. Arena sync packets go to the client arena tracker, and the invoke key
 * (default U) becomes press and release packets for the server. A payload is sent only when the
 * key state differs from the last state sent. That last-sent state is reset on join, on disconnect
 * and while there is no player.
 */
package belmevik.client;

import com.mojang.blaze3d.platform.InputConstants;

import belmevik.BelmeVik;
import belmevik.client.onslaught.ClientArenaTracker;
import belmevik.network.ActivationPayload;
import belmevik.network.ArenaSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

public final class BelmeVikClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(BelmeVik.id("controls"));
    private static final KeyMapping INVOKE = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.legendary_onslaught_core.invoke",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_U,
            CATEGORY
    ));

    /**
     * Key state last reported to the server, read and written only by the tick and connection
     * handlers.
     */
    private static boolean wasDown;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                ArenaSyncPayload.TYPE,
                (payload, context) -> ClientArenaTracker.apply(payload)
        );
        // The current key state counts as already known on join, so a key held while joining sends
        // nothing until it changes.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> wasDown = INVOKE.isDown());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            wasDown = false;
            ClientArenaTracker.clear();
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no player there is nobody to report for. Clearing the state means the next
            // press after a player appears is sent.
            if (client.player == null) {
                wasDown = false;
                return;
            }
            boolean down = INVOKE.isDown();
            if (down != wasDown) {
                ClientPlayNetworking.send(new ActivationPayload(down));
                wasDown = down;
            }
            while (INVOKE.consumeClick()) {
                // Keep the vanilla click queue drained; holding the key is signalled by network edge above.
            }
        });
    }
}
