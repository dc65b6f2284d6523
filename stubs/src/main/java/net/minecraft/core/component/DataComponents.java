// Stand-in for Minecraft: the item data components the stand-in has.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

/**
 * Holds only four component types, far fewer than the game's, and each one reaches the registry
 * only when bootstrap runs, not as its field is created.
 */
public final class DataComponents {
    // Filled here, registered by BuiltInRegistries (content classes never touch it while loading).
    private static final Map<String, DataComponentType<?>> ALL = new LinkedHashMap<>();
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", range(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", range(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", range(0, Integer.MAX_VALUE));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", ComponentSerialization.CODEC);

    private DataComponents() {
    }

    private static Codec<Integer> range(int min, int max) {
        return Codec.INT.comapFlatMap(i -> i >= min && i <= max ? DataResult.success(i)
                : DataResult.error(() -> "Value must be within range [" + min + ";" + max + "]: " + i), i -> i);
    }

    private static <T> DataComponentType<T> register(String path, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(codec);
        ALL.put(path, type);
        return type;
    }

    public static void bootstrap(Registry<DataComponentType<?>> registry) {
        ALL.forEach((path, type) -> Registry.register(registry, Identifier.withDefaultNamespace(path), type));
    }
}
