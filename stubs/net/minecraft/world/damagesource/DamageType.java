// Stand-in: not Minecraft's real class.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
