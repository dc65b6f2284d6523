/*
 * Holds one quest node: its map position, shape, dependencies, visibility flags, tasks and
 * rewards. read() builds tasks and rewards through the Tasks/Rewards factories keyed by "type",
 * links each to this quest, and derives a hashed id from the quest id and list position when the
 * stored id is 0. write() mirrors read() but omits keys at their defaults. shape(), displayTitle()
 * and canStart-style lookups dereference chapter and chapter.book, so both links must be set
 * first.
 */
package net.cytera.questsicons.quest;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.quest.reward.Reward;
import net.cytera.questsicons.quest.reward.Rewards;
import net.cytera.questsicons.quest.task.Task;
import net.cytera.questsicons.quest.task.Tasks;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A single quest node. */
public final class Quest extends QuestObject {

    /**
     * Chapter.read assigns this before calling read().
     */
    public Chapter chapter;

    public String subtitle = "";
    public final List<String> description = new ArrayList<>();
    public double x, y;
    public String shape = "";   // empty -> chapter default
    public double size = 1.0;

    /** Dependency quest ids. */
    public final LongArrayList dependencies = new LongArrayList();
    /** dependency_requirement: one_completed -> true (any dep), otherwise all (default). */
    public boolean dependsOnAny;
    /**
     * Optional quests are left out of ProgressView.chapterPercent.
     */
    public boolean optional;
    public boolean hideUntilDepsComplete;
    /** hide_dependency_lines: suppress the dependency edge lines for this quest. */
    public boolean hideDependencyLines;
    public boolean invisible;
    public boolean disableToast;

    public final List<Task> tasks = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();

    /**
     * Each byName call receives the next level's result as its fallback argument. The lookup runs
     * quest shape, then chapter default, then book default, then CIRCLE.
     */
    public QuestShape shape() {
        return QuestShape.byName(shape, QuestShape.byName(chapter.defaultQuestShape,
                QuestShape.byName(chapter.book.defaultShape, QuestShape.CIRCLE)));
    }

    public void read(CompoundTag tag) {
        readBase(tag);
        subtitle = tag.getStringOr("subtitle", "");
        description.clear();
        Tag d = tag.get("description");
        if (d instanceof ListTag l) {
            for (Tag t : l) description.add(t instanceof StringTag s ? s.value() : t.toString());
        } else if (d instanceof StringTag s) {
            // A single string is split on newlines with limit -1, so trailing empty lines are
            // kept. For example, "a\n" becomes ["a", ""]. write() always stores the result as a
            // list.
            description.addAll(List.of(s.value().split("\n", -1)));
        }
        x = tag.getDoubleOr("x", 0);
        y = tag.getDoubleOr("y", 0);
        shape = tag.getStringOr("shape", "");
        size = tag.getDoubleOr("size", 1.0);

        dependencies.clear();
        for (Tag t : tag.getListOrEmpty("dependencies")) {
            // Only string entries are parsed through parseId, and others are ignored. write()
            // turns each id back with idToString.
            if (t instanceof StringTag s) dependencies.add(parseId(s.value()));
        }
        // Any value starting with "one" selects any-dependency mode. A missing key defaults to
        // "all_completed", which gives false.
        dependsOnAny = tag.getStringOr("dependency_requirement", "all_completed").startsWith("one");
        optional = tag.getBooleanOr("optional", false);
        // hide_until_deps_visible is read as a fallback when
        // hide_until_deps_complete is absent.
        hideUntilDepsComplete = tag.getBooleanOr("hide_until_deps_complete",
                tag.getBooleanOr("hide_until_deps_visible", false));
        hideDependencyLines = tag.getBooleanOr("hide_dependency_lines", false);
        invisible = tag.getBooleanOr("invisible", false);
        disableToast = tag.getBooleanOr("disable_toast", false);

        tasks.clear();
        // n advances only for entries that are actually added. Skipped non-compound or
        // unknown-type entries therefore do not consume an index. Example: item, unknown, item
        // gives the second item the index 1.
        int n = 0;
        for (Tag t : tag.getListOrEmpty("tasks")) {
            if (t instanceof CompoundTag c) {
                Task task = Tasks.create(c.getStringOr("type", "item"));
                if (task == null) {
                    QuestsIcons.LOGGER.warn("Quest {}: unknown task type {}", idString(), c.getStringOr("type", "?"));
                    continue;
                }
                task.quest = this;
                task.read(c);
                // The id is generated only when read() left it at 0. The quest id plus "/task/"
                // plus the index is hashed, so it stays stable as long as the quest id and list
                // order do not change.
                if (task.id == 0) task.id = hashId(idString() + "/task/" + n);
                n++;
                tasks.add(task);
            }
        }
        rewards.clear();
        // The counter is reset so that reward indices start at 0 independently of the task count.
        n = 0;
        for (Tag t : tag.getListOrEmpty("rewards")) {
            if (t instanceof CompoundTag c) {
                Reward r = Rewards.create(c.getStringOr("type", "item"));
                if (r == null) {
                    QuestsIcons.LOGGER.warn("Quest {}: unknown reward type {}", idString(), c.getStringOr("type", "?"));
                    continue;
                }
                r.quest = this;
                r.read(c);
                if (r.id == 0) r.id = hashId(idString() + "/reward/" + n);
                n++;
                rewards.add(r);
            }
        }
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        writeBase(tag);
        if (!subtitle.isEmpty()) tag.putString("subtitle", subtitle);
        if (!description.isEmpty()) {
            ListTag l = new ListTag();
            for (String s : description) l.add(StringTag.valueOf(s));
            tag.put("description", l);
        }
        tag.putDouble("x", x);
        tag.putDouble("y", y);
        if (!shape.isEmpty()) tag.putString("shape", shape);
        if (size != 1.0) tag.putDouble("size", size);
        if (!dependencies.isEmpty()) {
            ListTag l = new ListTag();
            for (long dep : dependencies) l.add(StringTag.valueOf(idToString(dep)));
            tag.put("dependencies", l);
        }
        // Only the any-dependency mode is written. Its absence reads back as all_completed.
        if (dependsOnAny) tag.putString("dependency_requirement", "one_completed");
        if (optional) tag.putBoolean("optional", true);
        if (hideUntilDepsComplete) tag.putBoolean("hide_until_deps_complete", true);
        if (hideDependencyLines) tag.putBoolean("hide_dependency_lines", true);
        if (invisible) tag.putBoolean("invisible", true);
        if (disableToast) tag.putBoolean("disable_toast", true);

        ListTag tl = new ListTag();
        for (Task t : tasks) tl.add(t.write());
        // Tasks are always written, even when empty. Rewards, just below, are written only when at
        // least one exists.
        tag.put("tasks", tl);
        ListTag rl = new ListTag();
        for (Reward r : rewards) rl.add(r.write());
        if (!rl.isEmpty()) tag.put("rewards", rl);
        return tag;
    }

    /** Title or first-task fallback, as shown in the GUI. */
    @Override
    public Component displayTitle() {
        if (!title.isEmpty()) return text(title);
        // With no title, the first task supplies it using the book's registries. This requires
        // chapter and chapter.book to be set.
        if (!tasks.isEmpty()) return tasks.get(0).title(chapter.book.registries);
        return Component.translatable("questsicons.quest.unnamed");
    }

    @Override
    public ItemStack displayIcon(HolderLookup.Provider registries) {
        if (!icon.isEmpty()) return icon.stack(registries);
        // With no explicit icon, the first task's icon is used, and a book is the last resort when
        // there are no tasks.
        if (!tasks.isEmpty()) return tasks.get(0).displayIcon(registries);
        return new ItemStack(Items.BOOK);
    }
}
