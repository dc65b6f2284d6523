// Stand-in for Minecraft: the server's advancements (a few of the game's own; the stand-in has no data packs).
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        add("story/root", "inventory_changed", "crafting_table");
        add("story/mine_stone", "inventory_changed", "get_stone");
        add("story/smelt_iron", "inventory_changed", "iron");
        add("story/enter_the_nether", "changed_dimension", "entered_nether");
        add("nether/root", "changed_dimension", "entered_nether");
        // In the game, killed_by_something uses the entity_killed_player trigger and either
        // criterion alone completes adventure/root; this stub gives both criteria the same
        // trigger.
        add("adventure/root", "player_killed_entity", "killed_something", "killed_by_something");
        add("husbandry/root", "consume_item", "consumed_item");
        // Two criteria, so one can be done while the whole is not.
        add("husbandry/plant_seed", "placed_block", "wheat", "pumpkin_stem");
    }

    private void add(String path, String trigger, String... criteria) {
        Map<String, Criterion> c = new LinkedHashMap<>();
        for (String name : criteria) c.put(name, new Criterion("minecraft:" + trigger));
        Identifier id = Identifier.withDefaultNamespace(path);
        advancements.put(id, new AdvancementHolder(id, new Advancement(c)));
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
