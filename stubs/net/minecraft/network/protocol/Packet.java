// Stand-in: not Minecraft's real class.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
