package net.cytera.questsicons.quest;

import net.minecraft.nbt.CompoundTag;

/**
 * A chapter group. Chapters reference their group via {@code group}.
 */
public final class ChapterGroup extends QuestObject {

    /**
     * Only the base fields are kept, so any other keys in the tag are lost on write.
     */
    public static ChapterGroup read(CompoundTag tag) {
        ChapterGroup g = new ChapterGroup();
        g.readBase(tag);
        return g;
    }

    public CompoundTag write() {
        CompoundTag t = new CompoundTag();
        writeBase(t);
        return t;
    }
}
