// Stand-in for Minecraft: the custom stat type and the game's custom stats (counted by ServerStatsCounter).
package net.minecraft.stats;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class Stats {
    private static final List<Identifier> CUSTOM_IDS = new ArrayList<>();
    public static final StatType<Identifier> CUSTOM = new StatType<>(Identifier.withDefaultNamespace("custom"));
    public static final Identifier LEAVE_GAME = makeCustomStat("leave_game");
    public static final Identifier PLAY_TIME = makeCustomStat("play_time");
    public static final Identifier WALK_ONE_CM = makeCustomStat("walk_one_cm");
    public static final Identifier SPRINT_ONE_CM = makeCustomStat("sprint_one_cm");
    public static final Identifier JUMP = makeCustomStat("jump");
    public static final Identifier DAMAGE_DEALT = makeCustomStat("damage_dealt");
    public static final Identifier DEATHS = makeCustomStat("deaths");
    public static final Identifier MOB_KILLS = makeCustomStat("mob_kills");
    public static final Identifier PLAYER_KILLS = makeCustomStat("player_kills");
    public static final Identifier FISH_CAUGHT = makeCustomStat("fish_caught");

    private Stats() {
    }

    private static Identifier makeCustomStat(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        CUSTOM_IDS.add(id);
        CUSTOM.get(id);
        return id;
    }

    public static void bootstrap(Registry<StatType<?>> types, Registry<Identifier> custom) {
        Registry.register(types, CUSTOM.id(), CUSTOM);
        for (Identifier id : CUSTOM_IDS) Registry.register(custom, id, id);
    }
}
