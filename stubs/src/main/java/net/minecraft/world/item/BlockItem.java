// Stand-in for Minecraft: the item form of a block (named like the block).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Properties properties) {
        super(properties.useBlockDescriptionPrefix());
        BY_BLOCK.put(block, this);
    }
}
