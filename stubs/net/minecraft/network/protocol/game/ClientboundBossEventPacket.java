// Stand-in: not Minecraft's real class. A null event removes the bar.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

public record ClientboundBossEventPacket(UUID id, BossEvent event) implements Packet<Object> {
}
