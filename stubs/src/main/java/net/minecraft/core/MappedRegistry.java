// Stand-in for Minecraft: the registry implementation (ids in registration order, holders, tags, freezing).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + entryKey + ")");
        if (byId.containsKey(entryKey.identifier())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.identifier(), ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Stand-in helper: sets a tag's members (replacing earlier ones); the values must be registered. */
    public void bindTag(TagKey<T> tag, List<T> values) {
        List<Holder<T>> holders = new ArrayList<>();
        for (T v : values) {
            Holder.Reference<T> ref = byValue.get(v);
            if (ref == null) throw new IllegalStateException("Tag " + tag + " names an unregistered value " + v);
            if (!holders.contains(ref)) holders.add(ref);
        }
        tags.computeIfAbsent(tag, HolderSet.Named::new).bind(holders);
        Map<Holder.Reference<T>, Set<TagKey<T>>> tagsOf = new IdentityHashMap<>();
        for (HolderSet.Named<T> set : tags.values()) {
            for (Holder<T> h : set) tagsOf.computeIfAbsent((Holder.Reference<T>) h, r -> new HashSet<>()).add(set.key());
        }
        for (Holder.Reference<T> ref : byId.values()) ref.bindTags(tagsOf.getOrDefault(ref, Set.of()));
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }

    @Override
    public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null || !entryKey.isFor(key) ? null : getValue(entryKey.identifier());
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) { return entryKey.isFor(key) ? get(entryKey.identifier()) : Optional.empty(); }
    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    @Override
    public boolean containsKey(ResourceKey<T> entryKey) { return entryKey.isFor(key) && byId.containsKey(entryKey.identifier()); }
    @Override
    public Set<Identifier> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set == null ? List.of() : set.contents();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId.values()).stream(); }
    @Override
    public int size() { return byId.size(); }
    public boolean isFrozen() { return frozen; }

    /** After this, register throws. */
    @Override
    public Registry<T> freeze() {
        frozen = true;
        return this;
    }

    @Override
    public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).toList().iterator(); }
    @Override
    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
