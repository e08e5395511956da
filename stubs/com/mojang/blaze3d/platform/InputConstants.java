// Stand-in: not Minecraft's real class.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public static final int KEY_U = 85;

	public enum Type { KEYSYM, SCANCODE, MOUSE }

	private InputConstants() {
	}
}
