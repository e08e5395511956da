// Stand-in: not Minecraft's real class.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
	public enum BossBarColor { RED, YELLOW }

	public enum BossBarOverlay { PROGRESS }

	private final UUID id;
	private Component name;
	private float progress = 1.0F;

	/**
	 * Color and overlay are ignored here, unlike Minecraft, which stores them.
	 */
	protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
		this.id = id;
		this.name = name;
	}

	public UUID getId() { return id; }
	public Component getName() { return name; }
	public void setName(Component name) { this.name = name; }
	public void setProgress(float progress) { this.progress = progress; }
}
