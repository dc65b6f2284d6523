/*
 * Holds one quest chapter and converts it to and from an NBT compound. read() fills the base
 * fields and then the chapter's own keys. Each nested quest gets its chapter link before it reads
 * its own compound, and each image is decoded through ChapterImage.read. write() emits the same
 * keys but leaves out the optional ones when they hold their defaults. displayIcon() falls back
 * from the explicit icon to the first quest's icon and then to a book.
 */
package net.cytera.questsicons.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A quest chapter. */
public final class Chapter extends QuestObject {

    /**
     * This is not assigned in read(). Quest.shape, Quest.displayTitle and ProgressView.canStart
     * reach the book through quest.chapter.book, so the owner must set it before any of those run.
     */
    public QuestBook book;

    public String filename = "";
    public final List<String> subtitle = new ArrayList<>();
    public String group = "";
    public int orderIndex;
    public String defaultQuestShape = "";
    public boolean hideUntilStartable;

    public final List<Quest> quests = new ArrayList<>();
    public final List<ChapterImage> images = new ArrayList<>();

    public void read(CompoundTag tag) {
        readBase(tag);
        // The fallback is the current value, not "". A filename set before read() therefore
        // survives when the key is absent.
        filename = tag.getStringOr("filename", filename);
        subtitle.clear();
        Tag t = tag.get("subtitle");
        if (t instanceof ListTag l) {
            // List entries that are not strings are kept as their toString text rather than
            // dropped.
            for (Tag e : l) subtitle.add(e instanceof StringTag st ? st.value() : e.toString());
        } else if (t instanceof StringTag st) {
            subtitle.add(st.value());
        }
        group = tag.getStringOr("group", "");
        orderIndex = tag.getIntOr("order_index", 0);
        defaultQuestShape = tag.getStringOr("default_quest_shape", "");
        hideUntilStartable = tag.getBooleanOr("hide_until_startable", false);
        quests.clear();
        for (Tag e : tag.getListOrEmpty("quests")) {
            if (e instanceof CompoundTag ct) {
                Quest q = new Quest();
                // The back-link is assigned before the quest reads itself and is added. Later
                // calls on the quest dereference chapter and chapter.book.
                q.chapter = this;
                q.read(ct);
                quests.add(q);
            }
        }
        images.clear();
        for (Tag e : tag.getListOrEmpty("images")) {
            if (e instanceof CompoundTag ct) images.add(ChapterImage.read(ct));
        }
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        writeBase(tag);
        tag.putString("filename", filename);
        // The subtitle is always written back as a list, even if it was read as a single string.
        // An empty list is omitted, and read() turns that back into an empty subtitle.
        if (!subtitle.isEmpty()) {
            ListTag l = new ListTag();
            for (String s : subtitle) l.add(StringTag.valueOf(s));
            tag.put("subtitle", l);
        }
        if (!group.isEmpty()) tag.putString("group", group);
        tag.putInt("order_index", orderIndex);
        if (!defaultQuestShape.isEmpty()) tag.putString("default_quest_shape", defaultQuestShape);
        if (hideUntilStartable) tag.putBoolean("hide_until_startable", true);
        // The quests key is always written, even with no quests. Images are written only when
        // present.
        ListTag ql = new ListTag();
        for (Quest q : quests) ql.add(q.write());
        tag.put("quests", ql);
        if (!images.isEmpty()) {
            ListTag il = new ListTag();
            for (ChapterImage i : images) il.add(i.write());
            tag.put("images", il);
        }
        return tag;
    }

    @Override
    public ItemStack displayIcon(HolderLookup.Provider registries) {
        if (!icon.isEmpty()) return icon.stack(registries);
        // The first quest's icon can itself fall back to that quest's first task, so an icon-less
        // chapter may show a task item.
        if (!quests.isEmpty()) return quests.get(0).displayIcon(registries);
        return new ItemStack(Items.BOOK);
    }
}
