// Stand-in: not Minecraft's real class.
package net.minecraft.world.level;

public interface Explosion {
	enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }

	BlockInteraction getBlockInteraction();
}
