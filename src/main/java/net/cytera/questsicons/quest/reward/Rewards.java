/*
 * Maps each reward type string to a constructor and defines one Reward subclass per type, each
 * adding its own NBT fields on top of the base fields, a fallback title and icon, and the grant
 * performed by claim. Each read pairs with its write: write leaves out values equal to their
 * defaults, such as rolls of 1 or the command flags when true, and read falls back to those same
 * defaults when a key is absent. Item grants go through Reward.give, which splits stacks and drops
 * overflow. Random rewards and some titles and icons look up the quest's book reward tables, so
 * they depend on quest being set.
 */
package net.cytera.questsicons.quest.reward;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.quest.ItemSpec;
import net.cytera.questsicons.quest.RewardTable;
import net.cytera.questsicons.quest.task.TasksNames;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class Rewards {
    /**
     * A LinkedHashMap keeps registration order, so iterating TYPES yields the types in the order
     * added below. Each key matches the string its class returns from type(), which the base write
     * stores under "type"; if the two differ, create cannot rebuild a saved reward.
     */
    public static final Map<String, Supplier<Reward>> TYPES = new LinkedHashMap<>();

    private Rewards() {
    }

    static {
        TYPES.put("item", ItemReward::new);
        TYPES.put("xp", XpReward::new);
        TYPES.put("xp_levels", XpLevelsReward::new);
        TYPES.put("command", CommandReward::new);
        TYPES.put("random", RandomReward::new);
        TYPES.put("choice", ChoiceReward::new);
        TYPES.put("loot", LootReward::new);
        TYPES.put("advancement", AdvancementReward::new);
    }

    /**
     * Returns a new instance holding its field defaults, or null for an unregistered type; the
     * caller still has to call read to load saved values into it.
     */
    public static Reward create(String type) {
        Supplier<Reward> s = TYPES.get(type);
        return s == null ? null : s.get();
    }

    public static final class ItemReward extends Reward {
        public ItemSpec item = ItemSpec.EMPTY;
        public int count = 1;

        @Override
        public String type() {
            return "item";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            item = ItemSpec.read(nbt.get("item"));
            // When "count" is absent the spec's own count is used, and write stores count only
            // when it differs, so a round trip keeps it; for example, a spec of 4 with count 4
            // writes no key and reads back 4.
            count = nbt.getIntOr("count", item.count());
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.put("item", item.write());
            if (count != item.count()) nbt.putInt("count", count);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            Component n = item.stack(registries).getHoverName();
            // A count of 3 gives "3× " followed by the item name, while a count of 1 or less gives
            // a copy of the plain name.
            return count > 1 ? Component.literal(count + "× ").append(n) : n.copy();
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            // Math.max keeps the icon at one or more items, so a count of 0 or less still shows
            // the item instead of an empty stack.
            return item.stack(registries).copyWithCount(Math.max(1, count));
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            ItemStack s = item.stack(player.level().registryAccess());
            // A spec that resolves to an empty stack grants nothing.
            if (s.isEmpty()) return;
            // The reward's count, not the spec's, sets the amount; give splits it into stacks of
            // at most the item's max stack size.
            give(player, s.copyWithCount(count));
        }
    }

    public static final class XpReward extends Reward {
        public int xp = 100;

        @Override
        public String type() {
            return "xp";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            // A missing key falls back to 100; write always stores the value, so it is never left
            // implicit.
            xp = nbt.getIntOr("xp", 100);
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.putInt("xp", xp);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.xp", xp);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.EXPERIENCE_BOTTLE);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            // These are experience points, not levels, unlike XpLevelsReward.
            player.giveExperiencePoints(xp);
        }
    }

    public static final class XpLevelsReward extends Reward {
        public int levels = 5;

        @Override
        public String type() {
            return "xp_levels";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            // The level count is stored under the same key string as the type name.
            levels = nbt.getIntOr("xp_levels", 5);
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.putInt("xp_levels", levels);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.xp_levels", levels);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.EXPERIENCE_BOTTLE);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            player.giveExperienceLevels(levels);
        }
    }

    public static final class CommandReward extends Reward {
        /**
         * The placeholders {p}, {x}, {y}, {z} and {quest} are replaced only when the reward is
         * claimed.
         */
        public String command = "/say Hi, {p}!";
        public boolean elevatePerms = true;
        public boolean silent = true;

        @Override
        public String type() {
            return "command";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            // A missing key keeps the field's current value, which for a new instance is the
            // default command above.
            command = nbt.getStringOr("command", command);
            elevatePerms = nbt.getBooleanOr("elevate_perms", true);
            silent = nbt.getBooleanOr("silent", true);
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.putString("command", command);
            // Both flags default to true, so only false is written; read restores true when the
            // key is absent.
            if (!elevatePerms) nbt.putBoolean("elevate_perms", false);
            if (!silent) nbt.putBoolean("silent", false);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.command");
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.COMMAND_BLOCK);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            MinecraftServer server = player.level().getServer();
            // Placeholders become the player's profile name, their block coordinates and the
            // quest's id string, or an empty string when there is no quest; "/say Hi, {p}!" for a
            // player named Alex becomes "say Hi, Alex!" once the slash is stripped.
            String cmd = command
                    .replace("{p}", player.getGameProfile().name())
                    .replace("{x}", String.valueOf(player.getBlockX()))
                    .replace("{y}", String.valueOf(player.getBlockY()))
                    .replace("{z}", String.valueOf(player.getBlockZ()))
                    .replace("{quest}", quest == null ? "" : quest.idString());
            // Only one leading slash is removed, so stored commands work whether or not they were
            // written with one.
            if (cmd.startsWith("/")) cmd = cmd.substring(1);

            // The source starts from the player so selectors like @s and relative positions refer
            // to them; gamemaster permission lets the command run regardless of the player's own
            // level, and suppression hides command feedback.
            CommandSourceStack source = player.createCommandSourceStack();
            if (elevatePerms) source = source.withPermission(LevelBasedPermissionSet.GAMEMASTER);
            if (silent) source = source.withSuppressedOutput();
            server.getCommands().performPrefixedCommand(source, cmd);
        }
    }

    public static final class RandomReward extends Reward {
        /** A named {@link RewardTable} to pull from (used only when {@link #inline} is empty). */
        public String table = "";
        /**
         * Inline entries, when present, take priority over the named table.
         */
        public final List<RewardTable.Entry> inline = new ArrayList<>();

        @Override
        public String type() {
            return "random";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            table = nbt.getStringOr("table", "");
            inline.clear();
            for (Tag t : nbt.getListOrEmpty("items")) {
                // List elements that are not compounds are skipped instead of failing the read.
                if (t instanceof CompoundTag c) inline.add(RewardTable.Entry.read(c));
            }
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            if (!table.isEmpty()) nbt.putString("table", table);
            if (!inline.isEmpty()) {
                ListTag l = new ListTag();
                for (RewardTable.Entry e : inline) l.add(e.write());
                nbt.put("items", l);
            }
        }

        /**
         * Resolves the pool: inline entries if any, otherwise the named table from the quest's
         * book, and an empty list when there is no quest or no table by that name.
         */
        private List<RewardTable.Entry> entries() {
            if (!inline.isEmpty()) return inline;
            RewardTable t = quest == null ? null : quest.chapter.book.rewardTables.get(table);
            return t == null ? List.of() : t.entries;
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            // Title and icon come from the named table even when inline entries are what claim
            // draws from.
            RewardTable t = quest == null ? null : quest.chapter.book.rewardTables.get(table);
            if (t != null && !t.title.isEmpty()) return text(t.title);
            return Component.translatable("questsicons.reward.random");
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            RewardTable t = quest == null ? null : quest.chapter.book.rewardTables.get(table);
            if (t != null && !t.icon.isEmpty()) return t.icon.stack(registries);
            return new ItemStack(Items.CHEST);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            // A null pick means nothing is granted; otherwise the entry's own count sets the
            // amount.
            RewardTable.Entry e = RewardTable.pick(entries(), player.getRandom());
            if (e == null) return;
            give(player, e.item.stack(player.level().registryAccess()).copyWithCount(e.count));
        }
    }

    public static final class ChoiceReward extends Reward {
        public final List<ItemSpec> items = new ArrayList<>();

        @Override
        public String type() {
            return "choice";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            items.clear();
            // Every element is handed to ItemSpec.read, with no compound check as in RandomReward.
            for (Tag t : nbt.getListOrEmpty("items")) items.add(ItemSpec.read(t));
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            // The list is always written, even when empty.
            ListTag l = new ListTag();
            for (ItemSpec s : items) l.add(s.write());
            nbt.put("items", l);
        }

        @Override
        public boolean needsChoice() {
            return true;
        }

        @Override
        public List<ItemStack> choices(HolderLookup.Provider registries) {
            List<ItemStack> list = new ArrayList<>();
            // Each offered stack carries its spec's count, matching what claim would give for that
            // slot.
            for (ItemSpec s : items) list.add(s.stack(registries).copyWithCount(s.count()));
            return list;
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.choice", items.size());
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            // The first option stands as the icon, with a bundle shown only when there are no
            // options.
            return items.isEmpty() ? new ItemStack(Items.BUNDLE) : items.get(0).stack(registries);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            // A choice outside the list, such as a negative index or any index into an empty list,
            // is ignored and grants nothing.
            if (choice < 0 || choice >= items.size()) return;
            ItemSpec s = items.get(choice);
            give(player, s.stack(player.level().registryAccess()).copyWithCount(s.count()));
        }
    }

    public static final class LootReward extends Reward {
        /** A loot table, by registry id. */
        public String lootTable = "minecraft:chests/simple_dungeon";
        public int rolls = 1;

        @Override
        public String type() {
            return "loot";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            lootTable = nbt.getStringOr("loot_table", lootTable);
            // A missing rolls key falls back to 1, matching write, which stores rolls only when it
            // is not 1.
            rolls = nbt.getIntOr("rolls", 1);
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.putString("loot_table", lootTable);
            if (rolls != 1) nbt.putInt("rolls", rolls);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.loot", TasksNames.pretty(lootTable));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.CHEST);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            try {
                // Identifier.parse throws on a malformed id; the catch below logs that and grants
                // nothing.
                ResourceKey<LootTable> key = ResourceKey.create(
                        Registries.LOOT_TABLE, Identifier.parse(lootTable));
                LootTable table = player.level().getServer()
                        .reloadableRegistries().getLootTable(key);
                // At least one roll happens even when rolls is 0 or negative.
                for (int i = 0; i < Math.max(1, rolls); i++) {
                    // Parameters are rebuilt each roll with the player's position as origin and
                    // the player as this entity, under the chest context set.
                    LootParams params = new LootParams.Builder(player.level())
                            .withParameter(LootContextParams.ORIGIN, player.position())
                            .withParameter(LootContextParams.THIS_ENTITY, player)
                            .create(LootContextParamSets.CHEST);
                    // Each generated stack is handed straight to give, so overflow drops at the
                    // player's feet.
                    table.getRandomItems(params, stack -> give(player, stack));
                }
            } catch (Exception e) {
                // Any failure is logged with the table id instead of propagating out of claim;
                // stacks given in earlier rolls are kept.
                QuestsIcons.LOGGER.warn("Loot reward {} failed: {}", lootTable, e.toString());
            }
        }
    }

    public static final class AdvancementReward extends Reward {
        public String advancement = "";

        @Override
        public String type() {
            return "advancement";
        }

        @Override
        public void read(CompoundTag nbt) {
            super.read(nbt);
            advancement = nbt.getStringOr("advancement", "");
        }

        @Override
        public void write(CompoundTag nbt) {
            super.write(nbt);
            nbt.putString("advancement", advancement);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.reward.advancement", TasksNames.pretty(advancement));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.KNOWLEDGE_BOOK);
        }

        @Override
        public void claim(ServerPlayer player, int choice) {
            // The id is looked up among the server's loaded advancements; an unknown id returns
            // early and grants nothing.
            AdvancementHolder h = player.level().getServer().getAdvancements()
                    .get(Identifier.parse(advancement));
            if (h == null) return;
            // Grant every criterion so the advancement completes.
            for (String c : h.value().criteria().keySet()) {
                player.getAdvancements().award(h, c);
            }
        }
    }
}
