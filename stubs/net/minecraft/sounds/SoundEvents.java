// Stand-in: not Minecraft's real class.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Only one of Minecraft's many sound constants.
 */
public final class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(Identifier.withDefaultNamespace("block.amethyst_block.chime"));

	private SoundEvents() {
	}
}
