// Stand-in for Minecraft: the registries a data reload rebuilds; here the loot tables (one of the game's own).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static class Holder {
        private final Map<Identifier, LootTable> lootTables = Map.of(Identifier.withDefaultNamespace("chests/simple_dungeon"),
                new LootTable(List.of(
                        pool(1, 3, "saddle 20 1 1", "golden_apple 15 1 1", "name_tag 20 1 1", "bread 15 1 1", "iron_ingot 10 1 4",
                                "gold_ingot 5 1 4", "wheat 20 1 4", "bucket 10 1 1", "redstone 15 1 4", "coal 15 1 4"),
                        pool(3, 3, "bone 10 1 8", "gunpowder 10 1 8", "rotten_flesh 10 1 8", "string 10 1 8"))));

        /** An entry reads "<item> <weight> <min> <max>"; items the stand-in lacks are left out. */
        private static LootTable.Pool pool(int min, int max, String... entries) {
            List<LootTable.Entry> list = new ArrayList<>();
            for (String e : entries) {
                String[] p = e.split(" ");
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(p[0]));
                if (item != Items.AIR)
                    list.add(new LootTable.Entry(item, Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
            }
            return new LootTable.Pool(min, max, list);
        }

        /** An unknown table is the empty one, as in the game. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key.identifier(), LootTable.EMPTY);
        }
    }
}
