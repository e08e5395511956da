// Stand-in: not Minecraft's real class.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
	private final Identifier id;
	private final BlockState defaultState;

	public Block(Identifier id, boolean solid, boolean fluid) {
		this.id = id;
		this.defaultState = new BlockState(this, solid, fluid);
	}

	public BlockState defaultBlockState() { return defaultState; }

	/** The item of the same id, or air for a block without one. */
	@Override
	public Item asItem() { return BuiltInRegistries.ITEM.getValue(id); }

	@Override
	public String toString() { return id.toString(); }
}
