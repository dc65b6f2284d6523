// Stand-in for Minecraft: an ordered set of holders; Named is a tag's members.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> holder) { return contents().stream().anyMatch(h -> h == holder || h.is(holder)); }
    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
    @Override
    default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();

        public Named(TagKey<T> key) { this.key = key; }
        public TagKey<T> key() { return key; }
        public List<Holder<T>> contents() { return contents; }
        void bind(List<? extends Holder<T>> holders) { contents = List.copyOf(holders); }
        @Override
        public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override
        public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
