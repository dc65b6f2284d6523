// Stand-in for Minecraft: a stack of one item with a count and its component patch; CODEC writes {id, count, components}.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.Holder;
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
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error(() -> "Item must not be minecraft:air");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            map.put("count", ops.createInt(stack.count));
            if (!stack.patch.isEmpty()) {
                Map<String, T> comps = new LinkedHashMap<>();
                for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.patch.entrySet()) {
                    String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()));
                    if (e.getValue().isEmpty()) {
                        comps.put("!" + id, ops.createMap(Map.of()));
                        continue;
                    }
                    DataResult<T> r = encodeValue(e.getKey(), ops, e.getValue().get());
                    if (r.isError()) return DataResult.error(() -> id + ": " + r.error().get().message());
                    comps.put(id, r.getOrThrow());
                }
                map.put("components", ops.createMap(comps));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> byId(BuiltInRegistries.ITEM, ops, map.get("id")).flatMap(item -> {
                if (item == Items.AIR) return DataResult.error(() -> "Item must not be minecraft:air");
                DataResult<Integer> count = map.containsKey("count") ? Codec.INT.parse(ops, map.get("count")) : DataResult.success(1);
                return count.flatMap(c -> c < 1 || c > 99 ? DataResult.error(() -> "Value must be within range [1;99]: " + c)
                        : readComponents(ops, map.get("components"), new ItemStack(item, c)));
            }));
        }
    };

    @Nullable
    private final Item item;
    private int count;
    // Only what differs from the item's defaults; an empty Optional marks a removed default.
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private static <T, V> DataResult<V> byId(Registry<V> registry, DynamicOps<T> ops, @Nullable T input) {
        if (input == null) return DataResult.error(() -> "No key id");
        return ops.getStringValue(input).flatMap(s -> {
            Identifier id = Identifier.tryParse(s);
            Optional<Holder.Reference<V>> ref = id == null ? Optional.empty() : registry.get(id);
            return ref.isPresent() ? DataResult.success(ref.get().value())
                    : DataResult.error(() -> "Unknown registry key in " + registry.key().identifier() + ": " + s);
        });
    }

    private static <T> DataResult<ItemStack> readComponents(DynamicOps<T> ops, @Nullable T input, ItemStack stack) {
        if (input == null) return DataResult.success(stack);
        DataResult<Map<String, T>> map = ops.getMap(input);
        if (map.isError()) return DataResult.error(() -> "components: " + map.error().get().message());
        for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) {
            // "!id": {} removes a component the item has by default.
            boolean removed = e.getKey().startsWith("!");
            String key = removed ? e.getKey().substring(1) : e.getKey();
            DataResult<DataComponentType<?>> type = byId(BuiltInRegistries.DATA_COMPONENT_TYPE, ops, ops.createString(key));
            DataResult<?> value = removed ? type : type.flatMap(t -> t.codec().parse(ops, e.getValue()));
            if (value.isError()) return DataResult.error(() -> key + ": " + value.error().get().message());
            stack.setUnchecked(type.getOrThrow(), removed ? null : value.getOrThrow());
        }
        return DataResult.success(stack);
    }

    @SuppressWarnings("unchecked")
    private static <V, T> DataResult<T> encodeValue(DataComponentType<V> type, DynamicOps<T> ops, Object value) {
        return type.codec().encodeStart(ops, (V) value);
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
        Optional<?> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return isEmpty() ? null : (T) item.prototype(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a component (null removes it); a value equal to the item's default leaves the patch without it. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return setUnchecked(type, value);
    }

    @SuppressWarnings("unchecked")
    private <T> @Nullable T setUnchecked(DataComponentType<?> type, @Nullable Object value) {
        if (item == null) return null;
        T old = (T) get(type);
        if (Objects.equals(value, item.prototype(type))) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return old;
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return setUnchecked(type, null);
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Wears the item by amount (not for creative players); at its max damage the stack breaks (shrinks by one). */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player p && p.getAbilities().instabuild) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
            if (!isEmpty()) setDamageValue(0);
        }
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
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
