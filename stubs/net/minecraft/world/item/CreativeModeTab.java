// Stand-in: not Minecraft's real class. Tabs are only named by their keys here.
package net.minecraft.world.item;

public final class CreativeModeTab {
	private CreativeModeTab() {
	}
}
