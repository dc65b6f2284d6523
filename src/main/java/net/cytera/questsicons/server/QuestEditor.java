/*
 * Applies one editor operation, sent as a CompoundTag whose "op" string picks the action, to the
 * server's in-memory QuestBook. Players who fail QuestServer.canEdit get a denial message and
 * nothing changes. Each case edits the book in place and returns early when an id it needs does
 * not resolve. The reload case, unknown ops and thrown exceptions also return early, so
 * bookChanged(true) runs only after an edit that went through. Exceptions are logged and reported
 * to the player rather than passed on.
 */
package net.cytera.questsicons.server;

import java.util.ArrayList;

import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.quest.Chapter;
import net.cytera.questsicons.quest.ChapterImage;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Applies quest editor operations on the server. */
public final class QuestEditor {
    private QuestEditor() {}

    public static void apply(QuestServer qs, ServerPlayer player, CompoundTag op) {
        if (!QuestServer.canEdit(player)) {
            player.sendSystemMessage(Component.translatable("questsicons.edit.denied").withStyle(ChatFormatting.RED));
            return;
        }
        QuestBook book = qs.book;
        // A missing "op" key gives "", which falls through to the default branch.
        String kind = op.getStringOr("op", "");
        try {
            switch (kind) {
                case "reload" -> {
                    qs.load();
                    player.sendSystemMessage(Component.translatable("questsicons.command.reloaded", qs.book.chapters.size()));
                    return;
                }
                // Builds a fresh Quest from the tag inside the chosen chapter, and an id of 0 gets
                // a new id. The old-quest lookup happens before the new quest is added, so it
                // finds only the previous holder of that id. If that quest was at index 2 in the
                // same chapter, the replacement goes back to index 2. If it was in another
                // chapter, the replacement is appended. Math.max keeps an index of -1 from being
                // used.
                case "quest_set" -> {
                    Chapter chapter = book.chapter(QuestObject.parseId(op.getStringOr("chapter", "")));
                    if (chapter == null) return;
                    CompoundTag qt = op.getCompoundOrEmpty("quest");
                    Quest q = new Quest();
                    q.chapter = chapter;
                    q.read(qt);
                    if (q.id == 0) q.id = book.newId();
                    Quest old = book.quest(q.id);
                    if (old != null) {
                        int idx = old.chapter.quests.indexOf(old);
                        old.chapter.quests.remove(old);
                        if (old.chapter == chapter) chapter.quests.add(Math.max(0, idx), q);
                        else chapter.quests.add(q);
                    } else {
                        chapter.quests.add(q);
                    }
                }
                // Besides removing the quest from its chapter, strips its id from every remaining
                // quest's dependencies so no quest refers to a deleted one.
                case "quest_delete" -> {
                    long id = QuestObject.parseId(op.getStringOr("id", ""));
                    Quest q = book.quest(id);
                    if (q == null) return;
                    q.chapter.quests.remove(q);
                    for (Quest other : book.allQuests()) other.dependencies.rem(id);
                }
                // Missing x or y keys keep the current coordinates. The chapter changes only when
                // the key is present and names a different existing chapter. An unknown chapter
                // leaves the quest where it is but still applies the new coordinates.
                case "quest_move" -> {
                    Quest q = book.quest(QuestObject.parseId(op.getStringOr("id", "")));
                    if (q == null) return;
                    q.x = op.getDoubleOr("x", q.x);
                    q.y = op.getDoubleOr("y", q.y);
                    if (op.contains("chapter")) {
                        Chapter target = book.chapter(QuestObject.parseId(op.getStringOr("chapter", "")));
                        if (target != null && target != q.chapter) {
                            q.chapter.quests.remove(q);
                            target.quests.add(q);
                        }
                    }
                }
                // Rejects an unknown quest, an unknown dependency, or a quest depending on itself.
                // Adding skips ids already present, so the list holds no duplicates.
                case "dependency" -> {
                    Quest q = book.quest(QuestObject.parseId(op.getStringOr("id", "")));
                    long dep = QuestObject.parseId(op.getStringOr("dep", ""));
                    if (q == null || book.quest(dep) == null || dep == q.id) return;
                    if (op.getBooleanOr("remove", false)) q.dependencies.rem(dep);
                    else if (!q.dependencies.contains(dep)) q.dependencies.add(dep);
                }
                // read may overwrite any field. The quest list and filename are saved first and
                // put back, so a chapter edit cannot drop quests or rename the chapter's file.
                // Images are put back only when the tag has no "images" key, so a tag that has one
                // replaces them.
                case "chapter_set" -> {
                    CompoundTag ct = op.getCompoundOrEmpty("chapter");
                    Chapter c = book.chapter(QuestObject.parseId(ct.getStringOr("id", "")));
                    if (c == null) return;
                    ArrayList<Quest> quests = new ArrayList<>(c.quests);
                    ArrayList<ChapterImage> images = new ArrayList<>(c.images);
                    String filename = c.filename;
                    c.read(ct);
                    c.filename = filename;
                    c.quests.clear();
                    c.quests.addAll(quests);
                    if (!ct.contains("images")) {
                        c.images.clear();
                        c.images.addAll(images);
                    }
                }
                case "chapter_new" -> {
                    Chapter c = new Chapter();
                    c.book = book;
                    c.id = book.newId();
                    c.title = op.getStringOr("title", "New Chapter");
                    // Makes a filename from the title: lowercase it, turn each run of other
                    // characters into "_", then trim an underscore at either end. For example, "My
                    // Chapter!" becomes "my_chapter_" and then "my_chapter".
                    c.filename = c.title.toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
                    if (c.filename.isEmpty() || book.chapters.stream().anyMatch(x -> x.filename.equals(c.filename))) {
                        c.filename = "chapter_" + c.idString().toLowerCase();
                    }
                    // Places the chapter after the highest existing orderIndex. An empty book
                    // gives -1 + 1 = 0.
                    c.orderIndex = book.chapters.stream().mapToInt(x -> x.orderIndex).max().orElse(-1) + 1;
                    book.chapters.add(c);
                }
                case "chapter_delete" -> {
                    Chapter c = book.chapter(QuestObject.parseId(op.getStringOr("id", "")));
                    if (c == null) return;
                    book.chapters.remove(c);
                    // As with quest_delete, other quests lose their dependencies on the chapter's quests.
                    for (Quest gone : c.quests) for (Quest other : book.allQuests()) other.dependencies.rem(gone.id);
                }
                // The target index is clamped to the list. With 4 chapters, a chapter at index 1
                // moved by a delta of -3 gives max(0, min(3, -2)) = 0. Every orderIndex is then
                // renumbered 0..n-1 so it matches the list order.
                case "chapter_move" -> {
                    Chapter c = book.chapter(QuestObject.parseId(op.getStringOr("id", "")));
                    if (c == null) return;
                    int i = book.chapters.indexOf(c);
                    int j = Math.max(0, Math.min(book.chapters.size() - 1, i + op.getIntOr("delta", 0)));
                    book.chapters.remove(i);
                    book.chapters.add(j, c);
                    for (int k = 0; k < book.chapters.size(); k++) book.chapters.get(k).orderIndex = k;
                }
                case "image_add" -> {
                    Chapter c = book.chapter(QuestObject.parseId(op.getStringOr("chapter", "")));
                    if (c == null) return;
                    c.images.add(ChapterImage.read(op.getCompoundOrEmpty("image")));
                }
                case "image_delete" -> {
                    Chapter c = book.chapter(QuestObject.parseId(op.getStringOr("chapter", "")));
                    // The default of -1 makes a missing index fail the range check, so nothing is
                    // removed.
                    int idx = op.getIntOr("index", -1);
                    if (c == null || idx < 0 || idx >= c.images.size()) return;
                    c.images.remove(idx);
                }
                // Absent keys keep the current title and default shape.
                case "book_set" -> {
                    book.title = op.getStringOr("title", book.title);
                    book.defaultShape = op.getStringOr("default_quest_shape", book.defaultShape);
                }
                default -> {
                    player.sendSystemMessage(Component.literal("Unknown editor op " + kind).withStyle(ChatFormatting.RED));
                    return;
                }
            }
        } catch (Exception e) {
            QuestsIcons.LOGGER.error("Editor op {} failed", kind, e);
            player.sendSystemMessage(Component.literal("Edit failed: " + e.getMessage()).withStyle(ChatFormatting.RED));
            return;
        }
        // Reached only after a case completes without returning early or throwing.
        qs.bookChanged(true);
    }
}
