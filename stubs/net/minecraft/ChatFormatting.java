// Stand-in: not Minecraft's real class.
package net.minecraft;

public enum ChatFormatting { RED, DARK_RED, GOLD, YELLOW, GRAY }
