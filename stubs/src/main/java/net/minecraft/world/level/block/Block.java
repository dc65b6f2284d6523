// Stand-in for Minecraft: a block type, with its one state and its item form.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final ResourceKey<Block> key;
    private final BlockState defaultState = new BlockState(this);

    public Block(ResourceKey<Block> key) {
        this.key = key;
    }

    public ResourceKey<Block> key() {
        return key;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this, Items.AIR);
    }

    public MutableComponent getName() {
        return Component.translatable(key.identifier().toLanguageKey("block"));
    }

    /**
     * This throws for a block that is not registered. In the game, a block keeps its own registry
     * holder from the moment it is constructed.
     */
    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.get(key).orElseThrow(() -> new IllegalStateException("Block not registered: " + key));
    }
}
