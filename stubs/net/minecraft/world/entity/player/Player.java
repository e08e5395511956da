// Stand-in: not Minecraft's real class. Players keep their inventory through death here.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	public int experienceLevel;
	public int totalExperience;
	public float experienceProgress;
	private final Inventory inventory = new Inventory(this);
	private final String name;
	private GameType gameMode = GameType.SURVIVAL;

	/** The id is the offline-mode one, so a name keeps its id across restarts. */
	protected Player(Level level, String name) {
		super(EntityTypes.PLAYER, level);
		this.name = name;
		setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	public Inventory getInventory() { return inventory; }
	public String getScoreboardName() { return name; }
	public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
	public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
	public boolean hasInfiniteMaterials() { return gameMode == GameType.CREATIVE; }

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
		else super.setItemSlot(slot, stack);
	}

	/** A dead player stays in the world until it respawns. */
	@Override
	protected void tickDeath() {
	}

	public int getXpNeededForNextLevel() {
		if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
		return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
	}

	public void giveExperiencePoints(int points) {
		totalExperience += points;
		experienceProgress += (float) points / getXpNeededForNextLevel();
		while (experienceProgress >= 1.0F) {
			experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
			giveExperienceLevels(1);
			experienceProgress /= getXpNeededForNextLevel();
		}
	}

	public void giveExperienceLevels(int levels) {
		// Only the level is clamped at zero here; Minecraft's version also zeroes
		// experienceProgress and totalExperience when the level would drop below zero.
		experienceLevel = Math.max(0, experienceLevel + levels);
	}
}
