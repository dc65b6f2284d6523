/*
 * Draws pinned quests at the top left of the HUD only while a book is loaded, the HUD is shown and
 * no screen is open. Pins are walked in their stored order, ids not in the book are skipped and at
 * most four quests are drawn. Each quest gets a dark panel sized to its lines: just the title when
 * it is complete, otherwise also one line per task with its progress text and title.
 */
package net.cytera.questsicons.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.task.Task;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class QuestHud implements HudElement {
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        QuestBook book = ClientQuests.book;
        if (book == null || ClientQuests.pinned.isEmpty() || mc.gui.hud.isHidden() || mc.gui.screen() != null) return;

        Font font = mc.font;
        int x = 4;
        int y = 30;
        int shown = 0;
        for (long id : ClientQuests.pinned) {
            Quest q = book.quest(id);
            // continue rather than break, so the loop still runs through the rest of the pins but
            // draws nothing after four.
            if (q == null || shown >= 4) continue;
            boolean done = ClientQuests.progress.isQuestCompleted(q.id);
            // Example: an unfinished quest with 3 tasks has 4 lines, so its panel spans from y - 2
            // to y + 41 and the next quest starts 44 px lower.
            int lines = 1 + (done ? 0 : q.tasks.size());
            int w = 150;
            g.fill(x - 2, y - 2, x + w, y + lines * 10 + 1, 0x90000000);
            g.text(font, font.plainSubstrByWidth(q.displayTitle().getString(), w - 4), x, y,
                    done ? 0xFF7CFC8C : 0xFFFFD86B, true);
            y += 10;
            if (!done) {
                for (Task t : q.tasks) {
                    long p = ClientQuests.progress.taskProgress(t.id);
                    String line = " " + t.progressText(p) + "  " + t.title(book.registries).getString();
                    g.text(font, font.plainSubstrByWidth(line, w - 4), x, y,
                            p >= t.maxProgress() ? 0xFF7CFC8C : 0xFFDDDDDD, true);
                    y += 10;
                }
            }
            y += 4;
            shown++;
        }
    }
}
