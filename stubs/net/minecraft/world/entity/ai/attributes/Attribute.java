// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
