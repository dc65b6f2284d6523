package net.cytera.questsicons.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * An item reference, held exactly as stored: either a string
 * {@code "namespace:item"}, a {@code "#namespace:tag"} marker, or a compound
 * with {@code "id"}, optional {@code "count"} and optional {@code "components"}.
 * Keeping the raw tag makes round-tripping lossless, and {@link #stack}
 * resolves it on demand for rendering.
 */
public final class ItemSpec {

    /**
     * Shared by every absent or empty spec, so its cached stack is filled once and then reused by
     * all of them.
     */
    public static final ItemSpec EMPTY = new ItemSpec(StringTag.valueOf("minecraft:air"));

    private final Tag raw;
    @Nullable
    private ItemStack cached;
    @Nullable
    private List<ItemStack> tagItems;

    public ItemSpec(Tag raw) {
        this.raw = raw;
    }

    public static ItemSpec read(@Nullable Tag tag) {
        // The copy keeps later edits to the caller's tag from reaching this spec or its caches.
        return tag == null ? EMPTY : new ItemSpec(tag.copy());
    }

    public static ItemSpec of(String id) {
        return new ItemSpec(StringTag.valueOf(id));
    }

    /**
     * An empty stack maps to the shared EMPTY. If encoding fails, getOrThrow throws to the caller.
     */
    public static ItemSpec of(ItemStack stack, HolderLookup.Provider registries) {
        if (stack.isEmpty()) return EMPTY;
        // Components that diverge from the prototype force a full encoded compound;
        // otherwise a single item stays the compact id string, and a count>1
        // uses the "id"+count compound form.
        if (stack.getComponentsPatch().isEmpty()) {
            if (stack.getCount() == 1) {
                return of(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            }
            CompoundTag c = new CompoundTag();
            c.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            c.putInt("count", stack.getCount());
            return new ItemSpec(c);
        }
        Tag t = ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), stack)
                .getOrThrow();
        return new ItemSpec(t);
    }

    public Tag write() {
        // Returns a copy so callers cannot change raw under the cached stack.
        return raw.copy();
    }

    public boolean isTag() {
        // Only the string form can be a tag reference. A compound whose id starts with '#' is not
        // one.
        return raw instanceof StringTag s && s.value().startsWith("#");
    }

    @Nullable
    public TagKey<Item> tagKey() {
        if (!isTag()) return null;
        // For example, "#minecraft:logs" becomes the item tag minecraft:logs.
        return TagKey.create(Registries.ITEM, Identifier.parse(((StringTag) raw).value().substring(1)));
    }

    public String idString() {
        if (raw instanceof StringTag s) return s.value();
        // A compound without an id counts as air, so isEmpty() is true for it.
        if (raw instanceof CompoundTag c) return c.getStringOr("id", "minecraft:air");
        return "minecraft:air";
    }

    public boolean isEmpty() {
        String id = idString();
        return id.equals("minecraft:air") || id.isEmpty();
    }

    /** Resolve to an ItemStack. Tag refs resolve to the first member. May be empty. */
    public ItemStack stack(@Nullable HolderLookup.Provider registries) {
        // Once cached, later calls return the same stack whatever registries they pass.
        if (cached != null) return cached;
        ItemStack result = ItemStack.EMPTY;
        try {
            if (isTag()) {
                List<ItemStack> items = tagItems();
                // A tag with no members shows a barrier instead of nothing.
                result = items.isEmpty() ? new ItemStack(Items.BARRIER) : items.get(0);
            } else if (raw instanceof StringTag s) {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(s.value()));
                result = new ItemStack(item);
            } else if (raw instanceof CompoundTag c) {
                if (c.contains("components") && registries != null) {
                    CompoundTag fixed = c.copy();
                    // A missing count is filled in as 1, matching the default used by count().
                    if (!fixed.contains("count")) fixed.putInt("count", 1);
                    result = ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), fixed)
                            .result().orElse(ItemStack.EMPTY);
                }
                // Also taken when component parsing fails or no registries were given, so
                // components are dropped and only the id and count survive.
                if (result.isEmpty()) {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(c.getStringOr("id", "minecraft:air")));
                    // A stored count of 0 or less becomes 1.
                    result = new ItemStack(item, Math.max(1, c.getIntOr("count", 1)));
                }
            }
        } catch (Exception e) {
            result = new ItemStack(Items.BARRIER);
        }
        // A spec that names something but resolves to nothing shows a barrier, so a broken
        // reference stays visible.
        if (result.isEmpty() && !isEmpty()) {
            result = new ItemStack(Items.BARRIER);
        }
        // a stack built without registries lacks its components, so it is
        // only cached when no components had to be dropped.
        if (registries != null || !(raw instanceof CompoundTag c2) || !c2.contains("components")) {
            cached = result;
        }
        return result;
    }

    public List<ItemStack> tagItems() {
        // Members are looked up once per spec. The list is kept even when it is empty.
        if (tagItems != null) return tagItems;
        List<ItemStack> list = new ArrayList<>();
        TagKey<Item> key = tagKey();
        if (key != null) {
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(key)) {
                // Each member is a count-1 stack with no components.
                list.add(new ItemStack(holder.value()));
            }
        }
        tagItems = list;
        return list;
    }

    public int count() {
        // The string forms always count 1; compound counts below 1 read as 1.
        return raw instanceof CompoundTag c ? Math.max(1, c.getIntOr("count", 1)) : 1;
    }

    /** Does a stack satisfy this spec (id/tag-level; count is not checked here). */
    public boolean matches(ItemStack candidate, boolean matchComponents, @Nullable HolderLookup.Provider registries) {
        if (candidate.isEmpty()) return false;
        if (isTag()) {
            TagKey<Item> key = tagKey();
            return key != null && candidate.is(key);
        }
        // Without registries, a component-bearing compound resolves without its components, so
        // matchComponents then compares against an empty patch.
        ItemStack target = stack(registries);
        if (!candidate.is(target.getItem())) return false;
        if (!matchComponents) return true;
        // Equal only when both stacks add and remove exactly the same components.
        return Objects.equals(candidate.getComponentsPatch(), target.getComponentsPatch());
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
