/*
 * Network payload describing one arena: its event id, whether it is active, its dimension as text,
 * and the horizontal circle of its wall as center X, center Z and radius. The hand-written codec
 * writes the fields in declaration order and decode reads them in that same order, so any field
 * change must be mirrored exactly in both methods.
 */
package belmevik.network;

import java.util.UUID;

import belmevik.BelmeVik;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ArenaSyncPayload(
        UUID eventId,
        boolean active,
        String dimension,
        double centerX,
        double centerZ,
        double radius
) implements CustomPacketPayload {
    public static final Type<ArenaSyncPayload> TYPE = new Type<>(BelmeVik.id("arena_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ArenaSyncPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public ArenaSyncPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ArenaSyncPayload(
                            buffer.readUUID(),
                            buffer.readBoolean(),
                            buffer.readUtf(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble()
                    );
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ArenaSyncPayload payload) {
                    buffer.writeUUID(payload.eventId());
                    buffer.writeBoolean(payload.active());
                    buffer.writeUtf(payload.dimension());
                    // No height is sent; the wall is defined only by horizontal distance from this
                    // center.
                    buffer.writeDouble(payload.centerX());
                    buffer.writeDouble(payload.centerZ());
                    buffer.writeDouble(payload.radius());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
