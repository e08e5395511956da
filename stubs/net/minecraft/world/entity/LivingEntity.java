// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public abstract class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private boolean dead;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(type.maxHealth());
		health = getMaxHealth();
	}

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key.value().defaultValue()));
	}

	public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
	public float getHealth() { return health; }

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
		if (this.health > 0.0F) dead = false;
	}

	public boolean isDeadOrDying() { return health <= 0.0F; }

	@Override
	public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

	@Override
	public float getBbWidth() { return super.getBbWidth() * (float) getAttribute(Attributes.SCALE).getValue(); }

	@Override
	public float getBbHeight() { return super.getBbHeight() * (float) getAttribute(Attributes.SCALE).getValue(); }

	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
	public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

	@Override
	public void tick() {
		super.tick();
		if (isDeadOrDying() && !isRemoved()) tickDeath();
	}

	/**
	 * Removes the body on its next tick; Minecraft plays a death animation and removes it after 20
	 * ticks.
	 */
	protected void tickDeath() {
		discard();
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Every hit lands in full here; Minecraft's living entities also apply armor and a short
		// invulnerability window after each hit.
		if (!isAlive() || amount <= 0.0F) return false;
		setHealth(health - amount);
		if (isDeadOrDying()) die(source);
		return true;
	}

	public void die(DamageSource source) {
		if (dead || !(level() instanceof ServerLevel level)) return;
		dead = true;
		dropAllDeathLoot(level, source);
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
	}

	/** The loot table's drops, which loot events may change, then what the entity adds itself. */
	protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
		List<ItemStack> drops = new ArrayList<>();
		if (getType().loot() != null) drops.add(new ItemStack(getType().loot()));
		Map<ContextKey<?>, Object> params = Map.of(LootContextParams.THIS_ENTITY, this);
		// The event gets a new LootTable rather than the type's registered one, and a context
		// holding only THIS_ENTITY, without the damage source or killer.
		LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(Holder.direct(new LootTable()), new LootContext(params), drops);
		drops.forEach(stack -> spawnAtLocation(level, stack));
	}

	public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
		if (stack.isEmpty()) return null;
		ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5D, getZ(), stack);
		level.addFreshEntity(item);
		return item;
	}
}
