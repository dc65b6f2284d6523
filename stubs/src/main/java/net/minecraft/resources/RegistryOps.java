// Stand-in for Minecraft: a DynamicOps that also carries the registries (for codecs that look entries up).
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() { return lookupProvider; }
    public T empty() { return delegate.empty(); }
    public T createNumeric(Number n) { return delegate.createNumeric(n); }
    public T createString(String s) { return delegate.createString(s); }
    public T createList(Stream<T> elements) { return delegate.createList(elements); }
    public T createMap(Map<String, T> entries) { return delegate.createMap(entries); }
    @Override
    public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    public DataResult<Number> getNumberValue(T in) { return delegate.getNumberValue(in); }
    public DataResult<String> getStringValue(T in) { return delegate.getStringValue(in); }
    public DataResult<Stream<T>> getStream(T in) { return delegate.getStream(in); }
    public DataResult<Map<String, T>> getMap(T in) { return delegate.getMap(in); }
}
