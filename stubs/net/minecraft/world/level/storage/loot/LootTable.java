// Stand-in: not Minecraft's real class. A mob's drops come from its EntityType here.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
