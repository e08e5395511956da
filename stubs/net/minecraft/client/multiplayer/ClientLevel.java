// Stand-in: not Minecraft's real class. The client's copy of a level, whose entities tick client-side.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> dimension, int minY, int maxY, int floorY) {
		super(dimension, minY, maxY, floorY);
	}

	@Override
	public boolean isClientSide() { return true; }
}
