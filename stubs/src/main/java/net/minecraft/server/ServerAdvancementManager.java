// Stand-in for Minecraft: the server's advancements (a few of the game's own; the stand-in has no data packs).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        add("story/root", null, true, Map.of("crafting_table", "minecraft:inventory_changed"));
        add("story/mine_stone", "story/root", true, Map.of("get_stone", "minecraft:inventory_changed"));
        add("story/smelt_iron", "story/mine_stone", true, Map.of("iron", "minecraft:inventory_changed"));
        add("story/enter_the_nether", "story/smelt_iron", true, Map.of("entered_nether", "minecraft:changed_dimension"));
        add("nether/root", null, true, Map.of("entered_nether", "minecraft:changed_dimension"));
        add("adventure/root", null, true, Map.of("killed_something", "minecraft:player_killed_entity",
                "killed_by_something", "minecraft:entity_killed_player"));
        add("adventure/kill_a_mob", "adventure/root", false, Map.of("minecraft:zombie", "minecraft:player_killed_entity",
                "minecraft:skeleton", "minecraft:player_killed_entity", "minecraft:creeper", "minecraft:player_killed_entity",
                "minecraft:spider", "minecraft:player_killed_entity"));
        add("husbandry/root", null, true, Map.of("consumed_item", "minecraft:consume_item"));
        // Two criteria that are both needed, so one criterion can be done while the whole is not.
        add("husbandry/plant_seed", "husbandry/root", true, Map.of("wheat", "minecraft:placed_block",
                "pumpkin_stem", "minecraft:placed_block"));
    }

    private void add(String path, @Nullable String parent, boolean all, Map<String, String> criteria) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Identifier p = parent == null ? null : Identifier.withDefaultNamespace(parent);
        Map<String, String> sorted = new java.util.TreeMap<>(criteria);
        advancements.put(id, new AdvancementHolder(id, all ? Advancement.allOf(p, sorted) : Advancement.anyOf(p, sorted)));
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
