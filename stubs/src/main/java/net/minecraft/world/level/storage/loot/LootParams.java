// Stand-in for Minecraft: the level and parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public record LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
    /**
     * Unlike the game's builder, this one offers no luck or dynamic drops.
     */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** Like the game: a missing required or a disallowed parameter is an error. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : set.required())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required loot parameter " + p.name());
            for (LootContextParam<?> p : params.keySet())
                if (!set.allowed().contains(p)) throw new IllegalArgumentException("Loot parameter not allowed here: " + p.name());
            return new LootParams(level, Map.copyOf(params));
        }
    }
}
