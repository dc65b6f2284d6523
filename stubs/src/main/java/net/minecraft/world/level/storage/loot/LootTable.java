// Stand-in for Minecraft: a loot table: pools that each roll some times and pick entries by weight.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record LootTable(List<Pool> pools) {
    public static final LootTable EMPTY = new LootTable(List.of());

    /** count min..max of one item, picked with this weight. */
    public record Entry(Item item, int weight, int min, int max) {}

    /** Rolls minRolls..maxRolls times; each roll picks one entry. */
    public record Pool(int minRolls, int maxRolls, List<Entry> entries) {}

    /** Each generated stack goes to the consumer, split into stacks no larger than the item allows. */
    public void getRandomItems(LootParams params, Consumer<ItemStack> out) {
        RandomSource r = params.level().getRandom();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            if (total <= 0) continue;
            int rolls = pool.minRolls() + r.nextInt(pool.maxRolls() - pool.minRolls() + 1);
            for (int i = 0; i < rolls; i++) {
                int w = r.nextInt(total);
                for (Entry e : pool.entries()) {
                    if ((w -= e.weight()) >= 0) continue;
                    ItemStack stack = new ItemStack(e.item(), e.min() + r.nextInt(e.max() - e.min() + 1));
                    while (!stack.isEmpty()) {
                        int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                        out.accept(stack.copyWithCount(n));
                        stack.shrink(n);
                    }
                    break;
                }
            }
        }
    }
}
