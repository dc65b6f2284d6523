// Stand-in for DataFixerUpper: the result of encoding or decoding, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public final class DataResult<R> {
    private final @Nullable R value;
    private final @Nullable Supplier<String> message;

    private DataResult(@Nullable R value, @Nullable Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() { return messageSupplier.get(); }
    }

    public boolean isError() { return message != null; }
    public Optional<R> result() { return isError() ? Optional.empty() : Optional.ofNullable(value); }
    public Optional<Error<R>> error() { return isError() ? Optional.of(new Error<>(message)) : Optional.empty(); }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (message != null) throw exception.apply(message.get());
        return value;
    }

    /**
     * Errors in this stub never carry a partial value, so an error gives an empty Optional after
     * calling onError, whereas DataFixerUpper can return a partial result kept by the error.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(message.get());
        return Optional.ofNullable(value);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new DataResult<>(value == null ? null : f.apply(value), message); }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return message != null ? new DataResult<>(null, message) : f.apply(value);
    }
}
