// Stand-in for Minecraft: the registry implementation (ids in registration order, holders, tags, freezing).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

/**
 * Entries sit in two maps that share one holder per entry, byId in registration order and byValue
 * by identity; unlike the game's registry, this stub gives entries no numeric ids.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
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
        tags.put(tag, holders);
        for (Holder.Reference<T> ref : byId.values()) {
            if (holders.contains(ref)) ref.tags.add(tag);
            else ref.tags.remove(tag);
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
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
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return tags.getOrDefault(tag, List.of()); }
    @Override
    public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId.values()).stream(); }

    @Override
    public Registry<T> freeze() {
        // Only sets the flag that register checks; the game's freeze also checks that every holder
        // is bound and throws when some are not.
        frozen = true;
        return this;
    }

    @Override
    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
