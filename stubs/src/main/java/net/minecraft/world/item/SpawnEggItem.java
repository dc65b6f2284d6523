// Stand-in for Minecraft: a spawn egg item, looked up by its entity type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        BY_ID.put(type, this);
    }

    public static Optional<SpawnEggItem> byId(@Nullable EntityType<?> type) {
        Items.bootstrapped(); // the eggs exist once Items is loaded
        return Optional.ofNullable(BY_ID.get(type));
    }
}
