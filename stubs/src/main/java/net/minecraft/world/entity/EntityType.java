// Stand-in for Minecraft: an entity type (id, name, size); the server's entities point to one.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    // Filled here, registered by BuiltInRegistries (content classes never touch it while loading).
    private static final List<EntityType<?>> ALL = new ArrayList<>();
    public static final EntityType<Player> PLAYER = register("player", 0.6f, 1.8f);
    public static final EntityType<Entity> ITEM = register("item", 0.25f, 0.25f);
    public static final EntityType<Entity> ZOMBIE = register("zombie", 0.6f, 1.95f);
    public static final EntityType<Entity> SKELETON = register("skeleton", 0.6f, 1.99f);
    public static final EntityType<Entity> CREEPER = register("creeper", 0.6f, 1.7f);
    public static final EntityType<Entity> SPIDER = register("spider", 1.4f, 0.9f);
    public static final EntityType<Entity> COW = register("cow", 0.9f, 1.4f);
    public static final EntityType<Entity> PIG = register("pig", 0.9f, 0.9f);

    private final ResourceKey<EntityType<?>> key;
    private final float width;
    private final float height;

    private EntityType(ResourceKey<EntityType<?>> key, float width, float height) {
        this.key = key;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, float width, float height) {
        EntityType<T> type = new EntityType<>(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path)), width, height);
        ALL.add(type);
        return type;
    }

    public static void bootstrap(Registry<EntityType<?>> registry) {
        for (EntityType<?> type : ALL) Registry.register(registry, type.key, type);
    }

    public ResourceKey<EntityType<?>> key() {
        return key;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Component getDescription() {
        return Component.translatable(key.identifier().toLanguageKey("entity"));
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        // Looks the type up in the registry and throws if it is missing; the game's type carries
        // its own holder from construction and returns it directly.
        return BuiltInRegistries.ENTITY_TYPE.get(key).orElseThrow(() -> new IllegalStateException("Entity type not registered: " + key));
    }
}
