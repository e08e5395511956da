// Stand-in: not Minecraft's real class. It wraps a Netty buffer rather than being one.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
	private final ByteBuf source;

	public RegistryFriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public boolean readBoolean() { return source.readBoolean(); }
	public void writeBoolean(boolean value) { source.writeBoolean(value); }
	public double readDouble() { return source.readDouble(); }
	public void writeDouble(double value) { source.writeDouble(value); }
	public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

	public void writeUUID(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
	}

	public String readUtf() {
		byte[] bytes = new byte[source.readInt()];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public void writeUtf(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The length goes as a fixed four-byte int; Minecraft writes a VarInt and caps the length.
		source.writeInt(bytes.length);
		source.writeBytes(bytes);
	}
}
