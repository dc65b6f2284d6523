// Stand-in for Minecraft: the custom stat type and the game's custom stats (counted by ServerStatsCounter).
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>(Identifier.withDefaultNamespace("custom"));
    private static final String CUSTOM_STATS = "leave_game play_time walk_one_cm jump deaths mob_kills player_kills";

    private Stats() {
    }

    public static void bootstrap(Registry<Identifier> custom) {
        for (String path : CUSTOM_STATS.split(" ")) {
            Identifier id = Identifier.withDefaultNamespace(path);
            Registry.register(custom, id, id);
        }
    }
}
