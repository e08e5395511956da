// Stand-in: not Minecraft's real class.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Direct holders here; Minecraft's attributes are registry references.
 */
public final class Attributes {
	public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(20.0D));
	public static final Holder<Attribute> SCALE = Holder.direct(new Attribute(1.0D));
	public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute(0.0D));
	public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = Holder.direct(new Attribute(3.0D));
	public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute(2.0D));

	private Attributes() {
	}
}
