// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, EVENT, MOB_SUMMONED, COMMAND }
