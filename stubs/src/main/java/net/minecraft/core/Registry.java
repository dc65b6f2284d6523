// Stand-in for Minecraft: a registry of values by id, with holders and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends HolderLookup<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value's id; null when it is not registered (a defaulted registry answers its default id). */
    @Nullable Identifier getKey(T value);

    /** The value under the id; null when unknown (a defaulted registry answers its default value). */
    @Nullable T getValue(@Nullable Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    Registry<T> freeze();

    default Stream<T> stream() { return listElements().map(Holder.Reference::value); }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
