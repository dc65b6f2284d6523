// Stand-in for Minecraft: an item type with its default components (stack size, durability) and use behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final ResourceKey<Item> key;
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        this.key = properties.id;
        this.descriptionId = key.identifier().toLanguageKey(properties.blockPrefix ? "block" : "item");
        this.components = Map.copyOf(properties.components);
        if (components.containsKey(DataComponents.MAX_DAMAGE) && (Integer) components.get(DataComponents.MAX_STACK_SIZE) > 1) {
            throw new IllegalStateException("Item cannot be both damageable and stackable: " + key.identifier());
        }
    }

    public static Item byBlock(Block block, Item fallback) {
        return BY_BLOCK.getOrDefault(block, fallback);
    }

    ResourceKey<Item> key() {
        return key;
    }

    @Nullable
    Object prototype(DataComponentType<?> type) {
        return components.get(type);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(descriptionId);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS here; the game's item first offers components such as food or equipment a
        // chance to act.
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // Looks the item up and throws if it is unregistered; the game's item holds its own holder
        // from construction.
        return BuiltInRegistries.ITEM.get(key).orElseThrow(() -> new IllegalStateException("Item not registered: " + key));
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private boolean blockPrefix;

        public Properties() {
            // Only the stack size by default; the game starts properties from a wider common set,
            // including rarity and enchantments.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            components.put(DataComponents.MAX_STACK_SIZE, size);
            return this;
        }

        public Properties durability(int maxDamage) {
            components.put(DataComponents.MAX_DAMAGE, maxDamage);
            components.put(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties useBlockDescriptionPrefix() {
            blockPrefix = true;
            return this;
        }
    }
}
