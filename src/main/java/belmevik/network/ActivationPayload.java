/*
 * Network payload carrying one boolean, whether activation is held, registered under the mod's
 * "activation" id and encoded with the stock boolean codec.
 */
package belmevik.network;

import belmevik.BelmeVik;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ActivationPayload(boolean held) implements CustomPacketPayload {
    public static final Type<ActivationPayload> TYPE = new Type<>(BelmeVik.id("activation"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ActivationPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, ActivationPayload::held, ActivationPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
