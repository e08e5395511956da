// Stand-in: not Minecraft's real class.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
	/**
	 * Typed for RegistryFriendlyByteBuf here, while Minecraft's BOOL is a StreamCodec over any
	 * ByteBuf.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
		@Override
		public Boolean decode(RegistryFriendlyByteBuf buffer) {
			return buffer.readBoolean();
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buffer, Boolean value) {
			buffer.writeBoolean(value);
		}
	};

	private ByteBufCodecs() {
	}
}
