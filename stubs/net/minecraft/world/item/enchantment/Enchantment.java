// Stand-in: not Minecraft's real class.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
