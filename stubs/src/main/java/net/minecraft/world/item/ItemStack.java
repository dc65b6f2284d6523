// Stand-in for Minecraft: a stack of one item with a count and its component patch; CODEC writes {id, count, components}.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error(() -> "Item must not be minecraft:air");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            map.put("count", ops.createInt(stack.count));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet()) {
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString();
                // "!id": {} removes a component the item has by default.
                if (e.getValue() == null) {
                    components.put("!" + id, ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = ((DataComponentType<Object>) e.getKey()).codec().encodeStart(ops, e.getValue());
                if (value.isError()) return DataResult.error(() -> id + ": " + value.error().get().message());
                components.put(id, value.getOrThrow());
            }
            if (!components.isEmpty()) map.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> byId(BuiltInRegistries.ITEM, id)).flatMap(item -> {
                if (item == Items.AIR) return DataResult.error(() -> "Item must not be minecraft:air");
                Map<String, T> map = ops.getMap(input).getOrThrow();
                DataResult<Integer> count = map.containsKey("count") ? Codec.INT.parse(ops, map.get("count")) : DataResult.success(1);
                return count.flatMap(c -> c < 1 || c > 99 ? DataResult.error(() -> "Value must be within range [1;99]: " + c)
                        : readComponents(ops, map.get("components"), new ItemStack(item, c)));
            });
        }
    };

    @Nullable
    private final Item item;
    private int count;
    // Only what differs from the item's defaults; a null value marks a removed default.
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private static <V> DataResult<V> byId(Registry<V> registry, String s) {
        Identifier id = Identifier.tryParse(s);
        return id != null && registry.containsKey(id) ? DataResult.success(registry.getValue(id))
                : DataResult.error(() -> "Unknown registry key in " + registry.key().identifier() + ": " + s);
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<ItemStack> readComponents(DynamicOps<T> ops, @Nullable T input, ItemStack stack) {
        if (input == null) return DataResult.success(stack);
        DataResult<Map<String, T>> map = ops.getMap(input);
        if (map.isError()) return DataResult.error(() -> "components: " + map.error().get().message());
        for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) {
            boolean removed = e.getKey().startsWith("!");
            String key = removed ? e.getKey().substring(1) : e.getKey();
            DataResult<DataComponentType<?>> type = byId(BuiltInRegistries.DATA_COMPONENT_TYPE, key);
            DataResult<?> value = removed ? type : type.flatMap(t -> t.codec().parse(ops, e.getValue()));
            if (value.isError()) return DataResult.error(() -> key + ": " + value.error().get().message());
            stack.set((DataComponentType<Object>) type.getOrThrow(), removed ? null : value.getOrThrow());
        }
        return DataResult.success(stack);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.patch.putAll(patch);
        return s;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack s = copyWithCount(taken);
        shrink(taken);
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) return (T) patch.get(type);
        return isEmpty() ? null : (T) item.prototype(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    /** Sets a component (null removes it); a value equal to the item's default leaves the patch without it. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (item == null) return null;
        T old = get(type);
        if (Objects.equals(value, item.prototype(type))) patch.remove(type);
        else patch.put(type, value);
        return old;
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isDamaged() {
        return getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Wears the item by amount (not for creative players); at its max damage the stack breaks (shrinks by one). */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        // The hand argument is not used, and the wear is applied as given. In the game,
        // enchantments such as Unbreaking can lower it, an item with the unbreakable component
        // takes no wear, and breaking plays its break effect. None of this happens here.
        if (getMaxDamage() == 0 || amount <= 0) return;
        if (entity instanceof Player p && p.getAbilities().instabuild) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
        set(DataComponents.DAMAGE, damage);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.getComponentsPatch().equals(b.getComponentsPatch());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
