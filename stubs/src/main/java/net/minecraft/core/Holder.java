// Stand-in for Minecraft: a reference to a registry value, with its key and tags when it is registered.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    Stream<TagKey<T>> tags();

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }
    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }
    default boolean is(Predicate<ResourceKey<T>> predicate) { return unwrapKey().map(predicate::test).orElse(false); }
    default boolean is(Holder<T> other) { return other.unwrapKey().isPresent() ? other.unwrapKey().equals(unwrapKey()) : other.value() == value(); }
    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public boolean is(TagKey<T> tag) { return false; }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        public Stream<TagKey<T>> tags() { return Stream.of(); }
    }

    /** A registered value with its key; MappedRegistry binds its tags. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        public T value() { return value; }

        void bindTags(Set<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        public Stream<TagKey<T>> tags() { return tags.stream(); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
