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
    private Holder.Reference<Block> holder;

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
        // Blocks without an item form (none here besides air) give air.
        return Item.byBlock(this, Items.AIR);
    }

    public String getDescriptionId() {
        return key.identifier().toLanguageKey("block");
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        if (holder == null) holder = BuiltInRegistries.BLOCK.get(key).orElseThrow(() -> new IllegalStateException("Block not registered: " + key));
        return holder;
    }

    @Override
    public String toString() {
        return "Block{" + key.identifier() + "}";
    }
}
