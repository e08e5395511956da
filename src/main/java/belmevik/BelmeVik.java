/*
 * Sets up the mod at startup. It loads the config, registers data components and items, and
 * registers the two payload types with their codecs. It then routes each incoming activation
 * payload to the onslaught manager as the sending player's held state, before starting the
 * onslaught and forged-star managers.
 */
package belmevik;

import belmevik.component.ModComponents;
import belmevik.config.OnslaughtConfig;
import belmevik.item.ModItems;
import belmevik.network.ActivationPayload;
import belmevik.network.ArenaSyncPayload;
import belmevik.onslaught.OnslaughtManager;
import belmevik.recovery.ForgedStarManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BelmeVik implements ModInitializer {
    public static final String MOD_ID = "legendary_onslaught_core";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Config loads before everything else, so any reads made by the later initializers see the
        // loaded values.
        OnslaughtConfig.load();
        ModComponents.initialize();
        ModItems.initialize();

        // Fabric needs a payload type registered before a receiver is attached to it or a packet
        // of it is sent, so these registrations come first.
        PayloadTypeRegistry.serverboundPlay().register(ActivationPayload.TYPE, ActivationPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ArenaSyncPayload.TYPE, ArenaSyncPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                ActivationPayload.TYPE,
                (payload, context) -> OnslaughtManager.setInvocationHeld(context.player(), payload.held())
        );

        OnslaughtManager.initialize();
        ForgedStarManager.initialize();
        LOGGER.info("Legendary Onslaught Core initialized.");
    }

    /**
     * Builds identifiers in this mod's namespace, e.g. id("controls") gives
     * legendary_onslaught_core:controls.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
