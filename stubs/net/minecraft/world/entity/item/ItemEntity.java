// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private ItemStack stack = ItemStack.EMPTY;
	private int age;
	private float health = 5.0F;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityTypes.ITEM, level);
		setPos(x, y, z);
		this.stack = stack;
	}

	public ItemStack getItem() { return stack; }
	public int getAge() { return age; }

	/** Falls, lands on the first solid block and despawns at 6000 ticks. */
	@Override
	public void tick() {
		super.tick();
		if (isRemoved()) return;
		// No air drag here, unlike Minecraft's per-tick slowing.
		if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0D, -0.04D, 0.0D));
		Vec3 motion = getDeltaMovement();
		Vec3 next = position().add(motion);
		for (int y = (int) Math.floor(getY() - 1.0E-7D); motion.y < 0.0D && y >= Math.floor(next.y); y--) {
			if (level().getBlockState(BlockPos.containing(next.x, y, next.z)).blocksMotion()) {
				next = new Vec3(next.x, y + 1, next.z);
				setDeltaMovement(motion.x * 0.5D, 0.0D, motion.z * 0.5D);
				break;
			}
		}
		setPos(next);
		if (++age >= 6000) discard();
	}

	/** The toucher takes the stack into a free slot; with none the item stays. */
	public void playerTouch(Player player) {
		// No pickup delay here; Minecraft's freshly dropped items wait before a player can take
		// them.
		if (!(level() instanceof ServerLevel) || stack.isEmpty()) return;
		if (player.getInventory().add(stack) && stack.isEmpty()) discard();
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isRemoved()) return false;
		health -= amount;
		if (health <= 0.0F) discard();
		return true;
	}
}
