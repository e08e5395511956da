// Stand-in: not Minecraft's real class.
package net.minecraft.world.level;

public final class ClipContext {
	public enum Block { COLLIDER, OUTLINE }

	private ClipContext() {
	}
}
