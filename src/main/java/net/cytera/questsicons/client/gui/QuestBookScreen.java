/*
 * Draws and drives a quest book: a pannable, zoomable chapter map, a chapter sidebar, a top bar,
 * and overlays for quest details, reward choices and context menus. Book and progress data are
 * read from the static fields of ClientQuests on each use. Every frame rebuilds a list of click
 * and hover zones while drawing. Input handlers act on the zones from the previous frame, so a
 * click always hits what was last shown. Editors in edit mode get extra actions. Each author
 * action is sent as a CompoundTag with an "op" key in a QuestNet.Edit packet, and claims and
 * submits go out as QuestNet.Action packets.
 */
package net.cytera.questsicons.client.gui;

import it.unimi.dsi.fastutil.longs.LongListIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.cytera.questsicons.client.ClientQuests;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.quest.Chapter;
import net.cytera.questsicons.quest.ChapterGroup;
import net.cytera.questsicons.quest.ChapterImage;
import net.cytera.questsicons.quest.ItemSpec;
import net.cytera.questsicons.quest.ProgressView;
import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestBook;
import net.cytera.questsicons.quest.QuestObject;
import net.cytera.questsicons.quest.QuestShape;
import net.cytera.questsicons.quest.reward.Reward;
import net.cytera.questsicons.quest.task.Task;
import net.cytera.questsicons.quest.task.Tasks;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Main quest book screen: chapter map with pan/zoom, chapter list, quest panels,
 * progress tracking, reward claiming, and (for editors in edit mode) author
 * tools: drag to move, link dependencies, context menus, SNBT editing.
 */
public class QuestBookScreen extends Screen {
    // palette
    static final int BG_TOP = 0xF0120A1E, BG_BOTTOM = 0xF00A0612;
    /**
     * All colours are ARGB ints with alpha in the top byte. Panel fills use 0xF0 alpha so the map
     * shows faintly through them, while borders and text colours are opaque.
     */
    static final int PANEL = 0xF0160E24, PANEL_LIGHT = 0xF0221636, BORDER = 0xFF7E0CC9,
            ACCENT = 0xFFC084FC, TEXT = 0xFFF3E8FF, MUTED = 0xFF9C8DB0, GOLD = 0xFFFFC94D,
            GREEN = 0xFF5BE38A, RED = 0xFFFF6B6B, LOCKED = 0xFF5A5468, AVAILABLE = 0xFFE7D4FF;

    /**
     * Not final: init rewrites this from the screen width, and every layout method reads the
     * latest value.
     */
    private static int SIDEBAR = 150;
    /**
     * Height of the top bar in pixels; the sidebar list, the map area and the detail panel all
     * start below it.
     */
    private static final int TOP = 24;
    private static final int GRID = 24; // quest coordinate unit in pixels at zoom 1

    /**
     * Static, so it outlives a closed screen; init reopens this chapter id if it still exists and
     * is visible.
     */
    private static long lastChapter;
    private static final Map<Long, float[]> VIEWS = new HashMap<>(); // chapter -> {panX, panY, zoom}

    /**
     * Null only when the book has no chapters; map drawing and map menus return early in that
     * case.
     */
    @Nullable private Chapter chapter;
    /**
     * panX/panY are the pixel offset of quest coordinate (0,0) from the centre of the map area,
     * and zoom multiplies GRID to get pixels per quest unit.
     */
    private float panX, panY, zoom = 1f;
    /**
     * While non-null, the detail panel is open, map hovering is disabled and clicks only reach the
     * panel's own zones.
     */
    @Nullable private Quest selected;
    /**
     * panelContentHeight is measured during the last panel draw and is what mouseScrolled clamps
     * panelScroll against.
     */
    private int panelScroll, panelContentHeight;
    private int sidebarScroll;
    /**
     * Can only become true through setEditMode or the top-bar toggle, and both are reachable only
     * when ClientQuests.canEdit is set.
     */
    private boolean editMode;

    // dragging
    @Nullable private Quest dragging;
    /**
     * Tells a plain click on a node (opens the panel on release) apart from a real drag (sends a
     * move on release).
     */
    private boolean dragMoved;
    /**
     * Position of the dragged quest in quest units, snapped to halves; it is drawn and hit-tested
     * here instead of at its stored x/y until the mouse is released.
     */
    private float dragQx, dragQy;
    /**
     * Set by a press on empty map or by a right or middle press outside edit mode, and cleared on
     * any release.
     */
    private boolean panning;
    /**
     * Quest waiting for the next quest click to toggle a dependency; drawn with a red ring and
     * cleared by a click on empty map or by Escape.
     */
    @Nullable private Quest linkSource;

    // overlays
    @Nullable private Reward choosing;
    /**
     * Open context menu; while set, it takes every click and Escape closes it first.
     */
    @Nullable private ContextMenu menu;

    /**
     * Double buffer: drawing fills zones, and the next frame moves it into lastZones before
     * clearing it, so clicks are resolved against the layout that was on screen.
     */
    private final List<Zone> zones = new ArrayList<>();
    private final List<Zone> lastZones = new ArrayList<>();
    /**
     * Time of the latest init, used to swallow clicks that arrive within 150 ms of it.
     */
    private long openedAt;
    /**
     * Computed by drawSidebar from the drawn content height and used as the upper bound for
     * sidebar scrolling.
     */
    private int maxSidebarScroll;

    // ---- click zones (also used as hover regions for tooltips) ----
    record Zone(int x, int y, int w, int h, Runnable action, @Nullable Component tooltip) {
        /**
         * Half-open test: the left and top edges are inside and the right and bottom edges are
         * not, so two zones that touch do not overlap.
         */
        boolean contains(double mx, double my) {
            return mx >= x && my >= y && mx < x + w && my < y + h;
        }
    }

    record MenuEntry(Component label, Runnable action) {}

    /**
     * x/y are where the right click happened; drawMenu moves the box left or up when it would run
     * off screen.
     */
    static final class ContextMenu {
        final int x, y;
        final List<MenuEntry> entries;

        ContextMenu(int x, int y, List<MenuEntry> entries) {
            this.x = x;
            this.y = y;
            this.entries = entries;
        }
    }

    public QuestBookScreen() {
        super(Component.translatable("questsicons.gui.title"));
    }

    /**
     * May be null before the server has sent a book. Most draw methods assume non-null because
     * extractRenderState returns early in that case.
     */
    private QuestBook book() {
        return ClientQuests.book;
    }

    /**
     * Fills in the book's registry lookup from the client world the first time it is needed;
     * returns null while there is no book, and leaves it null while no world is loaded.
     */
    private HolderLookup.Provider reg() {
        QuestBook b = book();
        // Only fills the field when it is still empty, so an existing lookup is never replaced.
        if (b != null && b.registries == null && minecraft != null && minecraft.level != null) {
            b.registries = minecraft.level.registryAccess();
        }
        return b == null ? null : b.registries;
    }

    private ProgressView progress() {
        return ClientQuests.progress;
    }

    // ---- lifecycle ----

    @Override
    protected void init() {
        // Also resizes the sidebar: width 640 gives 128, raised to 150; width 900 gives 180; width
        // 1200 gives 240, capped at 200.
        openedAt = System.currentTimeMillis();
        // Adaptive sidebar: 20% of screen width, clamped.
        SIDEBAR = Mth.clamp(width / 5, 150, 200);
        if (book() == null) return; // empty state renders the "no book" screen
        // A chapter is only picked when none is set, so a second init on the same screen keeps the
        // current chapter and view.
        if (chapter == null) {
            Chapter c = book().chapter(lastChapter);
            // Falls back when the remembered chapter was deleted or is hidden for this player.
            if (c == null || !isChapterVisible(c)) c = firstVisibleChapter();
            selectChapter(c);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Refreshes references after the book data changes. */
    public void bookUpdated() {
        // Chapter, selection and link source are looked up again by id in the current book, so the
        // screen stops holding objects from the previous book data.
        if (book() == null) return;
        Chapter c = chapter == null ? null : book().chapter(chapter.id);
        // A chapter that no longer exists falls back to the first visible one; no view is saved or
        // restored here.
        chapter = c != null ? c : firstVisibleChapter();
        if (selected != null) selected = book().quest(selected.id);
        if (linkSource != null) linkSource = book().quest(linkSource.id);
        // The reward choice overlay is closed because its Reward object may belong to the old
        // data.
        choosing = null;
    }

    public void progressUpdated() {
    }

    /** Jumps to the given quest, if it exists. */
    public void openQuest(long id) {
        // Unknown ids and a missing book are ignored silently.
        Quest q = book() == null ? null : book().quest(id);
        if (q != null) jumpTo(q);
    }

    public void setEditMode(boolean on) {
        // Requests to turn edit mode on are ignored unless the player may edit.
        editMode = on && ClientQuests.canEdit;
    }

    @Nullable
    private Chapter firstVisibleChapter() {
        // Returns the first visible chapter. If none is visible it still returns the first chapter
        // so the map is not empty, and it returns null only for a book with no chapters.
        for (Chapter c : book().chapters) if (isChapterVisible(c)) return c;
        return book().chapters.isEmpty() ? null : book().chapters.get(0);
    }

    private boolean isChapterVisible(Chapter c) {
        // Editors see every chapter, including empty and hidden ones.
        if (editMode) return true;
        // A chapter without the hide flag is listed as long as it has at least one quest.
        if (!c.hideUntilStartable) return !c.quests.isEmpty();
        // With hideUntilStartable, the chapter appears once any of its quests can be started or is
        // already completed.
        for (Quest q : c.quests) if (progress().canStart(q) || progress().isQuestCompleted(q.id)) return true;
        return false;
    }

    private void selectChapter(@Nullable Chapter c) {
        // Stores the outgoing chapter's pan and zoom under its id so returning to it restores the
        // same view.
        if (chapter != null) VIEWS.put(chapter.id, new float[]{panX, panY, zoom});
        chapter = c;
        // Switching chapters always closes the detail panel and resets its scroll.
        selected = null;
        panelScroll = 0;
        // With no chapter, the previous pan and zoom stay as they were.
        if (c == null) return;
        lastChapter = c.id;
        float[] v = VIEWS.get(c.id);
        if (v != null) {
            panX = v[0];
            panY = v[1];
            zoom = v[2];
        } else {
            // Center view on the chapter's quests and fit them in the map area.
            zoom = 1f;
            // Bounding box of the quest positions in quest units. With no quests all four stay 0,
            // giving a 2x2 unit box at the origin.
            double minX = 0, maxX = 0, minY = 0, maxY = 0;
            boolean first = true;
            for (Quest q : c.quests) {
                if (first) {
                    minX = maxX = q.x;
                    minY = maxY = q.y;
                    first = false;
                }
                minX = Math.min(minX, q.x);
                maxX = Math.max(maxX, q.x);
                minY = Math.min(minY, q.y);
                maxY = Math.max(maxY, q.y);
            }
            int mapW = width - SIDEBAR;
            int mapH = height - TOP;
            // The +2 adds one grid unit of margin on each side. Example: quests spanning x -2..4
            // and y 0..2 give spans of 192 and 96 pixels; on a 400x300 map that is min(2.08,
            // 3.125), clamped to 1.4.
            double spanX = (maxX - minX + 2) * GRID;
            double spanY = (maxY - minY + 2) * GRID;
            zoom = (float) Mth.clamp(Math.min(mapW / spanX, mapH / spanY), 0.5D, 1.4D);
            // Centres the box: with the example above the box centre is x 1, so panX = -1 * 24 *
            // 1.4 = -33.6 and that point lands in the middle of the map area.
            panX = (float) (-((minX + maxX) / 2.0) * GRID * zoom);
            panY = (float) (-((minY + maxY) / 2.0) * GRID * zoom);
        }
    }

    /**
     * Screen x of quest coordinate 0: the middle of the map area right of the sidebar, shifted by
     * the pan.
     */
    private float originX() {
        return SIDEBAR + (width - SIDEBAR) / 2f + panX;
    }

    private float originY() {
        return TOP + (height - TOP) / 2f + panY;
    }

    /**
     * sx/sy map quest units to screen pixels. Example: SIDEBAR 150, width 650, panX 0, zoom 1, so
     * quest x 2 is drawn at 150 + 250 + 48 = 448.
     */
    private float sx(double qx) {
        return originX() + (float) (qx * GRID * zoom);
    }

    private float sy(double qy) {
        return originY() + (float) (qy * GRID * zoom);
    }

    /**
     * qx/qy are the exact inverses of sx/sy and are used to turn cursor positions into quest
     * coordinates for dragging and new quests.
     */
    private double qx(double screenX) {
        return (screenX - originX()) / (GRID * zoom);
    }

    private double qy(double screenY) {
        return (screenY - originY()) / (GRID * zoom);
    }

    /** Hit/render size of a quest node, scaled by the quest's size and the
     * zoom. The icon inside is drawn at 62% of this box. */
    private int nodeSize(Quest q) {
        // Example: size 1 at zoom 1 gives 22 px; size 0.3 at zoom 0.5 rounds to 3 and is raised to
        // the 8 px minimum, so tiny nodes stay clickable.
        return Math.max(8, Math.round(22f * (float) q.size * zoom));
    }

    private boolean inMap(double mx, double my) {
        // Only checks left and top, because the map reaches to the right and bottom screen edges.
        return mx >= SIDEBAR && my >= TOP;
    }

    @Nullable
    private Quest questAt(double mx, double my) {
        if (chapter == null || !inMap(mx, my)) return null;
        // Scans backwards because later quests are drawn on top, so the topmost node under the
        // cursor wins.
        for (int i = chapter.quests.size() - 1; i >= 0; i--) {
            Quest q = chapter.quests.get(i);
            // Outside edit mode, invisible quests can't be hovered or clicked.
            if (!editMode && !progress().isVisible(q)) continue;
            // The quest being dragged is tested at its drag position, matching where it is drawn.
            float x = q == dragging ? sx(dragQx) : sx(q.x);
            float y = q == dragging ? sy(dragQy) : sy(q.y);
            float r = nodeSize(q) / 2f;
            // Square hit box of half the node size around the centre, whatever the node's shape.
            if (Math.abs(mx - x) <= r && Math.abs(my - y) <= r) return q;
        }
        return null;
    }

    // ---- rendering ----

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, BG_TOP, BG_BOTTOM);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Last frame's zones handle clicks; this frame rebuilds them.
        lastZones.clear();
        // The zones drawn last frame become the click targets before this frame starts adding new
        // ones.
        lastZones.addAll(zones);
        zones.clear();
        if (book() == null) {
            g.centeredText(font, Component.translatable("questsicons.gui.no_book"), width / 2, height / 2, TEXT);
            return;
        }

        // Under any overlay the map, sidebar and top bar get -1 as the mouse position, so none of
        // their hover or hit tests can match.
        boolean overlay = selected != null || menu != null || choosing != null;
        drawMap(g, overlay ? -1 : mouseX, overlay ? -1 : mouseY);
        drawSidebar(g, overlay ? -1 : mouseX, overlay ? -1 : mouseY);
        drawTopBar(g, overlay ? -1 : mouseX, overlay ? -1 : mouseY);

        if (selected != null) {
            // Lift panel + dim + widgets above item sprites drawn in the map pass.
            g.nextStratum();
            // Dims only the map area; the sidebar and top bar stay undimmed.
            g.fill(SIDEBAR, TOP, width, height, 0x90000000);
            // The panel stops reacting to hover when a choice overlay or menu is drawn above it.
            drawPanel(g, choosing == null && menu == null ? mouseX : -1, choosing == null && menu == null ? mouseY : -1);
        }
        if (choosing != null) {
            g.nextStratum();
            // Only mouseX is disabled under a menu; that is enough because every hover test in the
            // choice overlay also needs mouseX at or above a positive coordinate.
            drawChoice(g, menu == null ? mouseX : -1, mouseY);
        }
        if (menu != null) {
            g.nextStratum();
            drawMenu(g, mouseX, mouseY);
        }

        // Tooltips of hover zones.
        for (Zone z : zones) {
            // Zones are checked in the order they were added, and only the first zone with a
            // tooltip under the cursor shows one.
            if (z.tooltip() != null && z.contains(mouseX, mouseY)) {
                g.setTooltipForNextFrame(font, z.tooltip(), mouseX, mouseY);
                break;
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    // ---- map ----

    private void drawMap(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Clips all map drawing to the area right of the sidebar and below the top bar.
        g.enableScissor(SIDEBAR, TOP, width, height);

        QuestBook b = book();
        // An empty background string means no background image; a path that fails to parse is
        // skipped without drawing anything.
        if (!b.background.isEmpty()) {
            try {
                g.blit(RenderPipelines.GUI_TEXTURED, Identifier.parse(b.background),
                        SIDEBAR, TOP, 0, 0, width - SIDEBAR, height - TOP, width - SIDEBAR, height - TOP, 0x60FFFFFF);
            } catch (Exception ignored) {
            }
        }

        // Faint grid dots, skipped when they would be too dense.
        float step = GRID * zoom;
        // At 8 px per grid unit or less the dots are left out, for example below zoom 0.34 with
        // GRID 24.
        if (step >= 8) {
            // First dot column at or right of the sidebar that lines up with the origin. Example:
            // originX 400, SIDEBAR 150, step 24 gives floor(250/24) = 10, so dots start at 400 -
            // 240 = 160.
            float startX = originX() - (float) Math.floor((originX() - SIDEBAR) / step) * step;
            float startY = originY() - (float) Math.floor((originY() - TOP) / step) * step;
            for (float x = startX; x < width; x += step) {
                for (float y = startY; y < height; y += step) {
                    g.fill((int) x, (int) y, (int) x + 1, (int) y + 1, 0x30FFFFFF);
                }
            }
        }
        // The scissor must be released before returning, or later drawing would stay clipped to
        // the map.
        if (chapter == null) {
            g.disableScissor();
            return;
        }

        // Below decorations.
        ProgressView p = progress();
        // Images without the front flag go first so nodes and lines cover them.
        for (ChapterImage img : chapter.images) if (!img.front) drawImage(g, img, mouseX, mouseY);

        // Dependency lines first, so nodes draw over them.
        for (Quest q : chapter.quests) {
            // Outside edit mode, lines are left out for invisible quests and for quests that hide
            // their dependency lines.
            if (!editMode && (!p.isVisible(q) || q.hideDependencyLines)) continue;
            for (LongListIterator it = q.dependencies.iterator(); it.hasNext(); ) {
                long depId = it.nextLong();
                Quest d = book().quest(depId);
                // Only dependencies inside the shown chapter get a line; dependencies on other
                // chapters and unknown ids are skipped.
                if (d == null || d.chapter != chapter) continue;
                if (!editMode && !p.isVisible(d)) continue;
                // Green once the dependent quest is done, accent when only the prerequisite is
                // done, grey otherwise; gold overrides when either end is the selected quest.
                int color = p.isQuestCompleted(q.id) ? GREEN
                        : p.isQuestCompleted(d.id) ? ACCENT : 0xFF4A4458;
                if (q == selected || d == selected) color = GOLD;
                float x1 = d == dragging ? sx(dragQx) : sx(d.x);
                float y1 = d == dragging ? sy(dragQy) : sy(d.y);
                float x2 = q == dragging ? sx(dragQx) : sx(q.x);
                float y2 = q == dragging ? sy(dragQy) : sy(q.y);
                // Thickness follows the zoom but never drops below one pixel.
                line(g, x1, y1, x2, y2, Math.max(1.0f, 2.2f * zoom), color);
            }
        }

        // Nodes.
        Quest hovered = questAt(mouseX, mouseY);
        // One timestamp per frame keeps every pulsing badge in phase.
        long now = System.currentTimeMillis();
        for (Quest q : chapter.quests) {
            boolean visible = p.isVisible(q);
            if (!visible && !editMode) continue;
            boolean done = p.isQuestCompleted(q.id);
            boolean canStart = p.canStart(q);
            int s = nodeSize(q);
            float cx = q == dragging ? sx(dragQx) : sx(q.x);
            float cy = q == dragging ? sy(dragQy) : sy(q.y);
            int x = Math.round(cx - s / 2f);
            int y = Math.round(cy - s / 2f);

            // Tint priority: done is green, startable is light violet, anything else is the locked
            // colour.
            int tint = done ? GREEN : canStart ? AVAILABLE : LOCKED;
            // All three tints are opaque, so the mask replaces their alpha with 0x80 and hidden
            // quests show at half opacity to editors.
            if (!visible) tint = 0x80FFFFFF & tint; // ghost in edit mode

            QuestShape shape = q.shape();
            // selection / link-source / hover ring
            if (q == hovered || q == selected || q == linkSource) {
                // The ring is a larger copy of the shape behind the node. Example: a 22 px node
                // gets a 27 px ring and a 40 px node a 50 px ring.
                int gs = s + Math.max(4, s / 4);
                g.blit(RenderPipelines.GUI_TEXTURED, shapeTex(shape), Math.round(cx - gs / 2f), Math.round(cy - gs / 2f),
                        0, 0, gs, gs, 64, 64, 64, 64, q == linkSource ? 0xFFFF5555 : 0xFFFFE27A);
            }
            // The shape textures are 64x64 and are scaled to the node size while tinted.
            g.blit(RenderPipelines.GUI_TEXTURED, shapeTex(shape), x, y, 0, 0, s, s, 64, 64, 64, 64, tint);

            // Items are 16 px, so the scale fits the icon to 62% of the node. For s 22 the scale
            // is 0.8525, and translating by 8 * scale centres it on (cx, cy).
            float scale = (s * 0.62f) / 16f;
            g.pose().pushMatrix();
            g.pose().translate(cx - 8f * scale, cy - 8f * scale);
            g.pose().scale(scale, scale);
            g.fakeItem(q.displayIcon(reg()), 0, 0);
            g.pose().popMatrix();

            // badges
            if (done && p.hasUnclaimedRewards(q)) {
                // The phase repeats every second, so the badge alpha swings between 0.5 and 1.0
                // once per second.
                float pulse = 0.75f + 0.25f * Mth.sin((now % 1000) / 1000f * (float) (Math.PI * 2));
                // Badges sit at the node's top-right corner. Unclaimed rewards take priority over
                // the done tick, and both over the locked cross.
                badge(g, x + s - 4, y - 2, "!", GOLD, pulse);
            } else if (done) {
                badge(g, x + s - 4, y - 2, "✔", GREEN, 1f);
            } else if (!canStart) {
                badge(g, x + s - 4, y - 2, "✖", 0xFF8A8494, 0.9f);
            } else if (p.questProgress(q) > 0) {
                // progress bar under node
                int barW = s;
                // The progress bar is only shown for startable, unfinished quests with some
                // progress; its filled width is the node width times progress, for example 22 *
                // 0.5 = 11 px.
                g.fill(x, y + s + 1, x + barW, y + s + 3, 0xA0000000);
                g.fill(x, y + s + 1, x + Math.round(barW * p.questProgress(q)), y + s + 3, ACCENT);
            }
            // The optional marker is hidden below zoom 0.8, where nodes are too small for it.
            if (q.optional && !done && zoom >= 0.8f) {
                g.text(font, "?", x - 2, y - 2, MUTED, true);
            }
        }

        // Above decorations.
        for (ChapterImage img : chapter.images) if (img.front) drawImage(g, img, mouseX, mouseY);

        // Chapter title / subtitle overlay.
        int hx = SIDEBAR + 8, hy = TOP + 6;
        // Title and subtitle are drawn inside the scissor at a fixed screen spot, so they don't
        // move with the pan.
        g.text(font, chapter.displayTitle(), hx, hy, TEXT, true);
        int ly = hy + 11;
        for (String line : chapter.subtitle) {
            g.text(font, QuestObject.text(line), hx, ly, MUTED, true);
            ly += 10;
        }
        // The bottom hint changes to the linking message in red while a link source is pending.
        if (editMode) {
            g.text(font, Component.translatable(linkSource != null
                    ? "questsicons.edit.linking" : "questsicons.edit.mode_hint"),
                    hx, height - 12, linkSource != null ? 0xFFFF7777 : GOLD, true);
        }

        // Released before the tooltip so the tooltip is not clipped to the map.
        g.disableScissor();

        // Node tooltip.
        if (hovered != null && dragging == null) {
            // The tooltip is suppressed during a drag. Its lines are the title, the subtitle if
            // any, and one status line.
            List<Component> tip = new ArrayList<>();
            tip.add(hovered.displayTitle());
            if (!hovered.subtitle.isEmpty())
                tip.add(QuestObject.text(hovered.subtitle).withStyle(ChatFormatting.GRAY));
            if (p.isQuestCompleted(hovered.id)) {
                tip.add(Component.translatable(p.hasUnclaimedRewards(hovered)
                        ? "questsicons.gui.rewards_waiting" : "questsicons.gui.completed")
                        .withStyle(p.hasUnclaimedRewards(hovered) ? ChatFormatting.GOLD : ChatFormatting.GREEN));
            } else if (!p.canStart(hovered)) {
                tip.add(Component.translatable("questsicons.gui.locked").withStyle(ChatFormatting.DARK_GRAY));
            } else {
                // Progress is shown as a rounded percentage, for example 0.333 becomes 33.
                tip.add(Component.translatable("questsicons.gui.progress",
                        Math.round(p.questProgress(hovered) * 100)).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            g.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
        }
    }

    private void drawImage(GuiGraphicsExtractor g, ChapterImage img, int mouseX, int mouseY) {
        // Image size in pixels is its size in grid units times GRID times zoom, so images scale
        // with the map.
        int w = Math.round((float) img.width * GRID * zoom);
        int h = Math.round((float) img.height * GRID * zoom);
        float cx = sx(img.x);
        float cy = sy(img.y);
        try {
            Identifier tex = Identifier.parse(img.image);
            // The alpha comes from img.alpha and the RGB from img.color. This assumes alpha fits
            // in 0..255, since larger values would spill past the top byte.
            int color = (img.alpha << 24) | (img.color & 0x00FFFFFF);
            // Rotated images are drawn around their centre by moving the origin there first;
            // unrotated ones take the direct blit.
            if (img.rotation != 0) {
                g.pose().pushMatrix();
                g.pose().translate(cx, cy);
                g.pose().rotate((float) Math.toRadians(img.rotation));
                g.blit(RenderPipelines.GUI_TEXTURED, tex, -w / 2, -h / 2, 0, 0, w, h, w, h, w, h, color);
                g.pose().popMatrix();
            } else {
                g.blit(RenderPipelines.GUI_TEXTURED, tex, Math.round(cx - w / 2f), Math.round(cy - h / 2f),
                        0, 0, w, h, w, h, w, h, color);
            }
        } catch (Exception ignored) {
        }
        // A tooltip-only zone with an empty action is added while the cursor is over an image that
        // has hover text. Under overlays mouseX is -1, which usually misses.
        if (!img.hover.isEmpty() && Math.abs(mouseX - cx) < w / 2f && Math.abs(mouseY - cy) < h / 2f) {
            zones.add(new Zone(Math.round(cx - w / 2f), Math.round(cy - h / 2f), w, h, () -> {}, QuestObject.text(img.hover)));
        }
    }

    private static Identifier shapeTex(QuestShape shape) {
        // One texture per shape id under the questsicons namespace.
        return Identifier.fromNamespaceAndPath("questsicons", "textures/gui/shapes/" + shape.id() + ".png");
    }

    private void badge(GuiGraphicsExtractor g, int x, int y, String s, int color, float alpha) {
        // Alpha is placed in the top byte; the backing box keeps only its top two bits, so the box
        // is at most 0xC0 opaque and fainter than the glyph.
        int a = Math.round(alpha * 255) << 24;
        g.fill(x - 1, y - 1, x + 8, y + 9, a & 0xC0000000);
        g.text(font, s, x, y, (color & 0x00FFFFFF) | a, false);
    }

    /** Draw a rotated rectangle from (x1,y1) to (x2,y2). */
    static void line(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float thickness, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        // Lines shorter than one pixel are skipped, for example when a dependency sits on top of
        // its quest.
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1) return;
        g.pose().pushMatrix();
        g.pose().translate(x1, y1);
        g.pose().rotate((float) Math.atan2(dy, dx));
        int t = Math.max(1, Math.round(thickness));
        // The rectangle runs along the rotated x axis from the start point, centred on it
        // vertically. Example: t 3 covers -1 to 2.
        g.fill(0, -t / 2, Math.round(len), t - t / 2, color);
        g.pose().popMatrix();
    }

    /** An outlined, filled rectangle. */
    static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int border) {
        // The border is drawn over the edge of the fill.
        g.fill(x, y, x + w, y + h, fill);
        g.outline(x, y, w, h, border);
    }

    // ---- sidebar ----

    private void drawSidebar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.fill(0, 0, SIDEBAR, height, PANEL);
        g.fill(SIDEBAR - 1, 0, SIDEBAR, height, BORDER);

        // Rows start just below the top bar and move up as the list scrolls; the scissor hides
        // anything above TOP.
        int y = TOP + 4 - sidebarScroll;
        g.enableScissor(0, TOP, SIDEBAR - 1, height);
        String currentGroup = null;
        List<Chapter> list = new ArrayList<>(book().chapters);
        // Ungrouped chapters first, then each group's chapters in group
        // definition order, then chapters naming an unknown group.
        List<Chapter> ordered = new ArrayList<>();
        // Ungrouped chapters come first and keep their book order.
        for (Chapter c : list) if (c.group.isEmpty()) ordered.add(c);
        for (ChapterGroup grp : book().groups) {
            for (Chapter c : list) {
                // A chapter joins a group when its group string matches either the group's id or
                // its title.
                if (!c.group.equals(grp.idString()) && !c.group.equals(grp.title)) continue;
                ordered.add(c);
            }
        }
        // Chapters whose group string matches no group are appended last, in book order.
        for (Chapter c : list) if (!ordered.contains(c)) ordered.add(c); // unknown group names
        for (Chapter c : ordered) {
            if (!isChapterVisible(c)) continue;
            // A header is drawn each time the group string changes between consecutive visible
            // chapters; ungrouped chapters never get one.
            if (!c.group.isEmpty() && !c.group.equals(currentGroup)) {
                currentGroup = c.group;
                ChapterGroup grp = null;
                // When more than one group matches, the last one in the list supplies the header
                // title.
                for (ChapterGroup gg : book().groups) if (gg.idString().equals(c.group)
                        || gg.title.equals(c.group)) grp = gg;
                Component name = grp != null ? grp.displayTitle() : Component.literal(c.group);
                y += 3;
                g.text(font, name, 6, y + 2, MUTED, false);
                g.fill(6, y + 12, SIDEBAR - 8, y + 13, 0x40FFFFFF);
                y += 16;
            }
            boolean sel = c == chapter;
            // Requires mouseY at least TOP so rows scrolled under the top bar don't show hover.
            boolean hov = mouseX >= 0 && mouseX < SIDEBAR && mouseY >= y && mouseY < y + 20 && mouseY >= TOP;
            if (sel) {
                g.fill(2, y, SIDEBAR - 3, y + 20, 0x607E0CC9);
                g.fill(2, y, 4, y + 20, ACCENT);
            } else if (hov) {
                g.fill(2, y, SIDEBAR - 3, y + 20, 0x30FFFFFF);
            }
            g.fakeItem(c.displayIcon(reg()), 7, y + 2);
            int pct = progress().chapterPercent(c);
            String pctText = pct >= 100 ? "✔" : pct + "%";
            int pctW = font.width(pctText);
            // The title is cut to the space between the icon column and the right-aligned
            // percentage, keeping the style of the full title.
            String title = font.plainSubstrByWidth(c.displayTitle().getString(), SIDEBAR - 34 - pctW - 6);
            g.text(font, Component.literal(title).setStyle(c.displayTitle().getStyle()), 27, y + 6, sel ? TEXT : 0xFFD6C8EA, false);
            g.text(font, pctText, SIDEBAR - 8 - pctW, y + 6, pct >= 100 ? GREEN : MUTED, false);
            boolean unclaimed = false;
            // Shows a gold mark on the row when any quest in the chapter has unclaimed rewards.
            for (Quest q : c.quests) if (progress().hasUnclaimedRewards(q)) unclaimed = true;
            if (unclaimed) g.text(font, "!", 3, y + 6, GOLD, true);
            // Skip rows scrolled fully above the top bar; clamp partly hidden ones.
            if (y + 20 > TOP) {
                // The zone's top is raised to TOP, so a partly hidden row can only be clicked
                // below the top bar. Each row zone starts at x 0, which openChapterMenu uses to
                // find rows.
                zones.add(new Zone(0, Math.max(TOP, y), SIDEBAR - 1, 20, () -> {
                    selectChapter(c);
                    click();
                }, null));
            }
            y += 22;
        }
        // Editors get a new-chapter button under the last row; the request only goes out as an
        // edit op, and the list updates once new book data arrives.
        if (editMode) {
            int by = y + 4;
            button(g, 6, by, SIDEBAR - 12, 16, Component.translatable("questsicons.edit.new_chapter"),
                    mouseX, mouseY, () -> {
                        CompoundTag op = new CompoundTag();
                        op.putString("op", "chapter_new");
                        op.putString("title", "New Chapter");
                        edit(op);
                    });
            y += 24;
        }
        g.disableScissor();
        // y began at TOP + 4 - scroll, so contentH is the full list height plus 4. Example: list
        // height 500 on a 300 px visible area gives a maximum scroll of 504 - 300 + 8 = 212.
        int contentH = y + sidebarScroll - TOP;
        maxSidebarScroll = Math.max(0, contentH - (height - TOP) + 8);
    }

    // ---- top bar ----

    private void drawTopBar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.fill(0, 0, width, TOP, PANEL_LIGHT);
        g.fill(0, TOP - 1, width, TOP, BORDER);
        // Uses the quest book item when the book has no icon set.
        g.fakeItem(book().icon.isEmpty() ? new ItemStack(ModItems.QUEST_BOOK) : book().icon.stack(reg()), 4, 4);
        g.text(font, QuestObject.text(book().title), 24, 8, TEXT, true);

        // Buttons are laid out from the right edge leftwards, and each step lowers x by the next
        // button's width plus a 4 px gap.
        int x = width - 4;
        // Close.
        x -= 20;
        button(g, x, 4, 18, 16, Component.literal("✕"), mouseX, mouseY, this::onClose);
        // The edit toggle exists only for players who may edit. Switching it clears a pending link
        // and picks a chapter if none is set.
        if (ClientQuests.canEdit) {
            Component label = Component.translatable(editMode ? "questsicons.edit.on" : "questsicons.edit.off");
            int w = font.width(label) + 12;
            x -= w + 4;
            button(g, x, 4, w, 16, label, mouseX, mouseY, () -> {
                editMode = !editMode;
                linkSource = null;
                if (chapter == null) chapter = firstVisibleChapter();
            });
        }
        // The claim-all button's space is reserved even when nothing is unclaimed, so the info
        // text keeps its place.
        int unclaimed = ClientQuests.progress.unclaimedTotal();
        Component claim = Component.translatable("questsicons.gui.claim_all", unclaimed);
        int cw = font.width(claim) + 12;
        x -= cw + 4;
        if (unclaimed > 0) {
            button(g, x, 4, cw, 16, claim, mouseX, mouseY, () -> {
                // Claim-all needs no target, so the id and index fields are zero.
                ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM_ALL, 0L, 0));
                click();
            });
        }
        // Overall progress (non-optional quests).
        int total = 0, done = 0;
        // Only non-optional quests count towards the done/total figure.
        for (Quest q : book().allQuests()) {
            if (q.optional) continue;
            total++;
            if (progress().isQuestCompleted(q.id)) done++;
        }
        String info = (ClientQuests.progress.teamName.isEmpty() ? "" : ClientQuests.progress.teamName + "  •  ")
                + done + "/" + total;
        int iw = font.width(info);
        int ix = x - iw - 10;
        // The team and progress text is drawn only if it fits between the book title and the
        // buttons, so it is dropped on narrow screens.
        if (ix > 24 + font.width(QuestObject.text(book().title)) + 10) {
            g.text(font, info, ix, 8, MUTED, false);
        }
    }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, int h, Component label, int mouseX, int mouseY, Runnable action) {
        // Every button registers a click zone as it is drawn, so a button is clickable next frame
        // only if it was drawn this frame.
        boolean hov = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
        frame(g, x, y, w, h, hov ? 0xFF3A2358 : 0xFF261839, hov ? ACCENT : 0xFF5B3A86);
        g.centeredText(font, label, x + w / 2, y + (h - 8) / 2, hov ? 0xFFFFFFFF : TEXT);
        zones.add(new Zone(x, y, w, h, action, null));
    }

    // ---- quest detail panel ----

    private int panelX() {
        // Centres the panel in the map area; panelW leaves at least 12 px of map on each side and
        // caps the width at 330.
        int pw = panelW();
        return SIDEBAR + (width - SIDEBAR - pw) / 2;
    }

    private int panelW() {
        return Math.min(width - SIDEBAR - 24, 330);
    }

    private void drawPanel(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Quest q = selected;
        ProgressView p = progress();
        int pw = panelW();
        // The panel reaches from 10 px below the top bar to 10 px above the bottom edge.
        int px = panelX(), py = TOP + 10, ph = height - TOP - 20;
        frame(g, px, py, pw, ph, PANEL, BORDER);
        g.fill(px + 1, py + 1, px + pw - 1, py + 30, PANEL_LIGHT);
        g.pose().pushMatrix();
        g.pose().translate(px + 8, py + 6);
        g.pose().scale(1.25f, 1.25f);
        // The icon is drawn 1.25 times larger by scaling the pose around the header corner.
        g.fakeItem(q.displayIcon(reg()), 0, 0);
        g.pose().popMatrix();
        g.text(font, q.displayTitle(), px + 34, py + 6, TEXT, true);
        if (!q.subtitle.isEmpty()) g.text(font, QuestObject.text(q.subtitle), px + 34, py + 17, MUTED, false);

        boolean done = p.isQuestCompleted(q.id);
        boolean canStart = p.canStart(q);
        // Same status order as the map: completed, then progress for startable quests, otherwise
        // locked.
        Component state = done ? Component.translatable("questsicons.gui.completed")
                : canStart ? Component.translatable("questsicons.gui.progress", Math.round(p.questProgress(q) * 100))
                : Component.translatable("questsicons.gui.locked");
        int sw = font.width(state);
        g.text(font, state, px + pw - sw - 8, py + 6, done ? GREEN : canStart ? ACCENT : LOCKED, false);

        // Scrollable body.
        int bodyTop = py + 32, bodyBottom = py + ph - 26;
        // The body lies between the 30 px header and the footer row; everything below is clipped
        // to it.
        g.enableScissor(px + 1, bodyTop, px + pw - 1, bodyBottom);
        // Records where this panel's body zones begin so they can be trimmed to the body
        // afterwards.
        int firstBodyZone = zones.size();
        // Content is shifted up by the scroll amount and the scissor hides what leaves the body.
        int y = bodyTop + 4 - panelScroll;
        int textW = pw - 20;
        for (String line : q.description) {
            // Lines starting with "{image:" become inline images and advance y by the image
            // height.
            if (line.startsWith("{image:")) {
                y = drawInlineImage(g, line, px + 10, y, textW);
                continue;
            }
            // An empty line adds a 6 px gap instead of a 10 px text line.
            if (line.isEmpty()) {
                y += 6;
                continue;
            }
            // Each description line is wrapped to the body width and every wrapped piece takes 10
            // px.
            for (FormattedCharSequence seq : font.split(QuestObject.text(line), textW)) {
                g.text(font, seq, px + 10, y, 0xFFE6DCF5, false);
                y += 10;
            }
        }
        if (!q.description.isEmpty()) y += 6;

        // Requirements.
        if (!canStart && !done && !q.dependencies.isEmpty()) {
            // Requirements are listed only for quests that are locked, not done and have
            // dependencies.
            g.text(font, Component.translatable("questsicons.gui.requires"), px + 10, y, RED, false);
            y += 11;
            for (LongListIterator it = q.dependencies.iterator(); it.hasNext(); ) {
                long dep = it.nextLong();
                Quest d = book().quest(dep);
                if (d == null) continue;
                boolean dd = p.isQuestCompleted(dep);
                g.text(font, Component.literal(dd ? "✔ " : "✖ ").append(d.displayTitle()), px + 16, y,
                        dd ? GREEN : MUTED, false);
                // Each requirement row is a zone that jumps to that prerequisite, even in another
                // chapter.
                zones.add(new Zone(px + 16, y, textW, 10, () -> jumpTo(d), null));
                y += 10;
            }
            // Notes that one prerequisite is enough when the quest depends on any of them.
            if (q.dependsOnAny) {
                g.text(font, Component.translatable("questsicons.gui.requires_any"), px + 16, y, MUTED, false);
                y += 10;
            }
            y += 6;
        }

        // Tasks.
        if (!q.tasks.isEmpty()) {
            g.text(font, Component.translatable("questsicons.gui.tasks"), px + 10, y, ACCENT, false);
            g.fill(px + 10, y + 10, px + pw - 10, y + 11, 0x407E0CC9);
            y += 14;
            for (Task t : q.tasks) {
                long prog = p.taskProgress(t.id);
                // A task counts as done when the whole quest is done or its progress reaches its
                // maximum.
                boolean tdone = done || prog >= t.maxProgress();
                g.fill(px + 8, y - 1, px + pw - 8, y + 19, 0x30FFFFFF);
                g.fakeItem(t.displayIcon(reg()), px + 11, y + 1);
                if (t instanceof Tasks.ItemTask itemTask && itemTask.item.isTag() && !itemTask.item.tagItems().isEmpty()) {
                    List<ItemStack> items = itemTask.item.tagItems();
                    // For tag-based item tasks, the icon cycles through the tag's items, one per
                    // second. Example: 3 items at 7.4 s show index 7 % 3 = 1.
                    ItemStack cycle = items.get((int) ((System.currentTimeMillis() / 1000) % items.size()));
                    g.fakeItem(cycle, px + 11, y + 1);
                }
                String pt = tdone ? "✔" : t.progressText(prog);
                int ptw = font.width(pt);
                int right = px + pw - 12;
                // A submit button appears only for unfinished tasks of a startable quest whose
                // task type offers one; it then pushes the progress text left.
                boolean showBtn = !tdone && canStart && t.hasSubmitButton();
                int btnW = showBtn ? font.width(t.submitLabel()) + 10 : 0;
                if (showBtn) {
                    button(g, right - btnW, y + 1, btnW, 16, t.submitLabel(), mouseX, mouseY, () -> {
                        // Submit sends the task id; the index field is unused and 0.
                        ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.SUBMIT, t.id, 0));
                        click();
                    });
                    right -= btnW + 4;
                }
                g.text(font, pt, right - ptw, y + 5, tdone ? GREEN : MUTED, false);
                // The task title is cut to the space between the icon and the progress text.
                String title = font.plainSubstrByWidth(t.title(reg()).getString(), right - ptw - (px + 32) - 6);
                g.text(font, title, px + 32, y + 5, tdone ? 0xFFB9F5C9 : TEXT, false);
                // The tooltip zone is added only while the cursor is over the icon cell, so it
                // exists just for this frame's tooltip pass.
                if (mouseY >= y && mouseY < y + 18 && mouseX >= px + 8 && mouseX < px + 30) {
                    zones.add(new Zone(px + 8, y, 22, 18, () -> {}, t.title(reg())));
                }
                y += 22;
            }
            y += 4;
        }

        // Rewards.
        if (!q.rewards.isEmpty()) {
            g.text(font, Component.translatable("questsicons.gui.rewards"), px + 10, y, GOLD, false);
            g.fill(px + 10, y + 10, px + pw - 10, y + 11, 0x40FFC94D);
            y += 14;
            for (Reward r : q.rewards) {
                // Team rewards are checked against team claims and other rewards against the
                // player's own claims.
                boolean claimed = p.isRewardClaimed(r.id, r.isTeamReward());
                g.fill(px + 8, y - 1, px + pw - 8, y + 19, 0x30FFFFFF);
                g.fakeItem(r.displayIcon(reg()), px + 11, y + 1);
                ItemStack icon = r.displayIcon(reg());
                // The stack count overlay is drawn only for stacks larger than one.
                if (icon.getCount() > 1) g.itemDecorations(font, icon, px + 11, y + 1);
                int right = px + pw - 12;
                // Claim buttons appear only on completed quests for unclaimed rewards; otherwise a
                // tick or a dot shows the state.
                if (done && !claimed) {
                    Component lbl = Component.translatable(r.needsChoice() ? "questsicons.gui.choose" : "questsicons.gui.claim");
                    int bw = font.width(lbl) + 10;
                    button(g, right - bw, y + 1, bw, 16, lbl, mouseX, mouseY, () -> {
                        if (r.needsChoice()) {
                            choosing = r;
                        } else {
                            // A plain claim sends index -1, since there is no choice; the choice
                            // overlay sends the picked index instead.
                            ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM, r.id, -1));
                        }
                        click();
                    });
                    right -= bw + 4;
                } else {
                    String st = claimed ? "✔" : "•";
                    int stw = font.width(st);
                    g.text(font, st, right - stw, y + 5, claimed ? GREEN : LOCKED, false);
                    right -= stw + 4;
                }
                Component title = r.title(reg());
                // Team rewards get a suffix appended to a copy of the title, and the whole string
                // is then cut to fit.
                if (r.isTeamReward()) title = title.copy().append(Component.translatable("questsicons.gui.team_reward").withStyle(ChatFormatting.AQUA));
                g.text(font, font.plainSubstrByWidth(title.getString(), right - (px + 32) - 4), px + 32, y + 5,
                        claimed ? MUTED : TEXT, false);
                if (mouseY >= y && mouseY < y + 18 && mouseX >= px + 8 && mouseX < px + 30) {
                    // Rewards with choices show their count in the tooltip instead of the title.
                    List<ItemStack> choices = r.choices(reg());
                    zones.add(new Zone(px + 8, y, 22, 18, () -> {},
                            choices.isEmpty() ? title : Component.translatable("questsicons.gui.choice_count", choices.size())));
                }
                y += 22;
            }
        }
        // Total body height without the scroll shift. mouseScrolled and the scrollbar compare this
        // with the visible body height.
        panelContentHeight = y + panelScroll - bodyTop + 4;
        g.disableScissor();
        // Body zones are cut to the scissored body, so a control scrolled out of view can't be
        // clicked under the header, the footer or below the panel.
        for (int i = zones.size() - 1; i >= firstBodyZone; i--) {
            Zone z = zones.get(i);
            // Walks backwards so removing a zone doesn't shift the ones still to be checked. Zones
            // fully outside the body are dropped and the others are cut to it.
            int top = Math.max(z.y(), bodyTop), bottom = Math.min(z.y() + z.h(), bodyBottom);
            if (bottom <= top) zones.remove(i);
            else zones.set(i, new Zone(z.x(), top, z.w(), bottom - top, z.action(), z.tooltip()));
        }

        // Scrollbar.
        int maxScroll = Math.max(0, panelContentHeight - (bodyBottom - bodyTop));
        // Example: track 200 and content 400 give a 100 px bar. At scroll 100 out of a maximum
        // 200, the bar sits 50 px below bodyTop.
        if (maxScroll > 0) {
            int trackH = bodyBottom - bodyTop;
            int barH = Math.max(12, trackH * trackH / panelContentHeight);
            int barY = bodyTop + (trackH - barH) * panelScroll / maxScroll;
            g.fill(px + pw - 4, barY, px + pw - 2, barY + barH, 0xA0C084FC);
        }

        // Footer: pin + edit tools + close.
        int fy = py + ph - 22;
        // The footer sits below the scissored body, so its buttons never scroll.
        g.fill(px + 1, fy - 3, px + pw - 1, fy - 2, 0x407E0CC9);
        int fx = px + 8;
        Component pin = Component.translatable(ClientQuests.pinned.contains(q.id)
                ? "questsicons.gui.unpin" : "questsicons.gui.pin");
        int pinW = font.width(pin) + 12;
        // Pinning only toggles local client state through ClientQuests; nothing is sent here.
        button(g, fx, fy, pinW, 16, pin, mouseX, mouseY, () -> ClientQuests.togglePin(q.id));
        fx += pinW + 4;
        if (editMode) {
            Component e = Component.translatable("questsicons.edit.edit_snbt");
            int ew = font.width(e) + 12;
            button(g, fx, fy, ew, 16, e, mouseX, mouseY, () -> editQuestSnbt(q));
            fx += ew + 4;
        }
        Component close = Component.translatable("questsicons.gui.close");
        int cw = font.width(close) + 12;
        // Closing the panel only clears the selection; the map view stays as it was.
        button(g, px + pw - cw - 8, fy, cw, 16, close, mouseX, mouseY, () -> selected = null);
    }

    private int drawInlineImage(GuiGraphicsExtractor g, String line, int x, int y, int maxW) {
        // {image:path width:N height:N align:left|center|right}
        String body = line.substring(7, line.endsWith("}") ? line.length() - 1 : line.length()).trim();
        // Options are split on single spaces, so the path can't contain spaces and doubled spaces
        // give empty parts that are skipped.
        String[] parts = body.split(" ");
        String tex = parts[0];
        // Defaults when an option is missing: 64x64 and centred.
        int w = 64, h = 64;
        String align = "center";
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split(":", 2);
            // Parts without a colon and unknown keys are ignored.
            if (kv.length != 2) continue;
            try {
                switch (kv[0]) {
                    case "width" -> w = Integer.parseInt(kv[1]);
                    case "height" -> h = Integer.parseInt(kv[1]);
                    case "align" -> align = kv[1];
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // Too-wide images are scaled down keeping their aspect ratio. Example: 300x150 in a 200 px
        // body becomes 200x100.
        if (w > maxW) {
            h = h * maxW / w;
            w = maxW;
        }
        // Any align value other than "left" or "right" centres the image.
        int ix = align.equals("left") ? x : align.equals("right") ? x + maxW - w : x + (maxW - w) / 2;
        try {
            g.blit(RenderPipelines.GUI_TEXTURED, Identifier.parse(tex), ix, y, 0, 0, w, h, w, h);
        } catch (Exception ignored) {
        }
        // Returns the y for the next body line: below the image plus a 4 px gap, whether or not
        // the texture drew.
        return y + h + 4;
    }

    // ---- choice overlay ----

    private void drawChoice(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        List<ItemStack> items = choosing.choices(reg());
        // At most six columns. Example: 8 items give 6 columns and 2 rows, a 172x92 box; 0 items
        // give 1 column, 0 rows and a 42x40 box holding just the cancel button.
        int cols = Math.min(6, Math.max(1, items.size()));
        int rows = (items.size() + cols - 1) / cols;
        int w = cols * 26 + 16, h = rows * 26 + 40;
        int x = SIDEBAR + (width - SIDEBAR - w) / 2;
        int y = (height - h) / 2;
        // Dims the whole screen, sidebar included.
        g.fill(0, 0, width, height, 0x80000000);
        frame(g, x, y, w, h, PANEL, GOLD);
        g.centeredText(font, Component.translatable("questsicons.gui.pick_one"), x + w / 2, y + 6, GOLD);
        for (int i = 0; i < items.size(); i++) {
            int ix = x + 8 + (i % cols) * 26;
            int iy = y + 20 + (i / cols) * 26;
            boolean hov = mouseX >= ix && mouseY >= iy && mouseX < ix + 24 && mouseY < iy + 24;
            frame(g, ix, iy, 24, 24, hov ? 0xFF3A2358 : 0xFF261839, hov ? GOLD : 0xFF5B3A86);
            g.fakeItem(items.get(i), ix + 4, iy + 4);
            g.itemDecorations(font, items.get(i), ix + 4, iy + 4);
            // The index and reward are copied into finals so each zone sends its own choice even
            // after choosing is cleared.
            final int idx = i;
            final Reward r = choosing;
            zones.add(new Zone(ix, iy, 24, 24, () -> {
                // Sends the claim with the picked index and closes the overlay right away, without
                // waiting for the server.
                ClientPlayNetworking.send(new QuestNet.Action(QuestNet.Action.CLAIM, r.id, idx));
                choosing = null;
                click();
            }, items.get(i).getHoverName()));
        }
        Component cancel = Component.translatable("gui.cancel");
        int cw = font.width(cancel) + 12;
        // Cancel only closes the overlay; nothing is sent.
        button(g, x + (w - cw) / 2, y + h - 18, cw, 14, cancel, mouseX, mouseY, () -> choosing = null);
    }

    // ---- context menus ----

    private void drawMenu(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ContextMenu m = menu;
        int w = 0;
        // The menu is as wide as its longest label plus 16 px of padding; each row is 14 px tall.
        for (MenuEntry e : m.entries) w = Math.max(w, font.width(e.label()));
        w += 16;
        int h = m.entries.size() * 14 + 4;
        // Keeps the box on screen by moving it left or up from the click point when needed.
        int x = Math.min(m.x, width - w - 2);
        int y = Math.min(m.y, height - h - 2);
        frame(g, x, y, w, h, 0xF8140C22, ACCENT);
        int ey = y + 2;
        for (MenuEntry e : m.entries) {
            boolean hov = mouseX >= x && mouseX < x + w && mouseY >= ey && mouseY < ey + 14;
            if (hov) g.fill(x + 1, ey, x + w - 1, ey + 14, 0x607E0CC9);
            g.text(font, e.label(), x + 8, ey + 3, TEXT, false);
            // The menu is cleared before the entry runs, so an entry may open another menu or
            // screen without it being closed again.
            zones.add(new Zone(x, ey, w, 14, () -> {
                menu = null;
                e.action().run();
            }, null));
            ey += 14;
        }
    }

    private void click() {
        // Plays the standard UI click at pitch 1.0.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    // ---- input ----

    /** Run the topmost zone we clicked, from the last frame's layout. */
    private boolean runZone(double mx, double my) {
        // Walks backwards so the zone added last, which is drawn on top, wins.
        for (int i = lastZones.size() - 1; i >= 0; i--) {
            Zone z = lastZones.get(i);
            if (z.contains(mx, my)) {
                z.action().run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Without a book, clicks go to the default screen handling.
        if (book() == null) return super.mouseClicked(event, doubleClick);
        double mx = event.x(), my = event.y();
        int button = event.button();
        // Clicks within 150 ms of the latest init are swallowed.
        if (System.currentTimeMillis() - openedAt < 150) return true;

        // Modal / dimmed states: only buttons respond.
        if (menu != null) {
            // With a menu open, a left click on a zone runs it. Any other click closes the menu
            // without going through to what lies below.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && runZone(mx, my)) return true;
            menu = null;
            return true;
        }
        if (choosing != null) {
            // The choice overlay is modal: only left clicks on its zones do anything, and
            // everything else is swallowed.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) runZone(mx, my);
            return true;
        }
        if (selected != null) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && runZone(mx, my)) return true;
            int px = panelX();
            // Clicks left or right of the panel, or above its top edge, close it; clicks below it
            // keep it open.
            if (mx < px || mx > px + panelW() || my < TOP + 10) selected = null;
            return true;
        }

        // Sidebar rows, top-bar buttons and image hover zones are tried before map hit-testing.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && runZone(mx, my)) return true;

        if (!inMap(mx, my)) {
            // Outside the map, only an edit-mode right click on the sidebar does anything: it
            // opens the chapter menu.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && editMode && mx < SIDEBAR) openChapterMenu(mx, my);
            return true;
        }

        Quest q = questAt(mx, my);
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            if (q != null) {
                // In link mode, clicking another quest toggles it as a dependency of the link
                // source; clicking the source itself just ends link mode.
                if (editMode && linkSource != null) {
                    if (q != linkSource) {
                        CompoundTag op = new CompoundTag();
                        op.putString("op", "dependency");
                        op.putString("id", linkSource.idString());
                        op.putString("dep", q.idString());
                        // The remove flag is set when the dependency already exists, so the same
                        // action adds or removes it.
                        op.putBoolean("remove", linkSource.dependencies.contains(q.id));
                        edit(op);
                    }
                    linkSource = null;
                    return true;
                }
                if (editMode) {
                    // Editors start a drag instead of opening the panel. The panel opens on
                    // release only if the node didn't move.
                    dragging = q;
                    dragMoved = false;
                    dragQx = (float) q.x;
                    dragQy = (float) q.y;
                    return true;
                }
                selected = q;
                panelScroll = 0;
                click();
                return true;
            }
            // A left press on empty map ends link mode and starts panning.
            linkSource = null;
            panning = true;
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && editMode) {
            if (q != null) openQuestMenu(q, mx, my);
            else openMapMenu(mx, my);
            return true;
        }
        // Outside edit mode, right and middle buttons pan the map.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT || button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            panning = true;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging != null) {
            // Snaps the cursor's quest position to halves. Example: 3.26 becomes round(6.52) / 2 =
            // 3.5.
            dragQx = (float) (Math.round(qx(event.x()) * 2) / 2.0); // snap to 0.5
            dragQy = (float) (Math.round(qy(event.y()) * 2) / 2.0);
            // Becomes true once the snapped position differs from the stored one. It stays true
            // even if the node is dragged back.
            if (dragQx != dragging.x || dragQy != dragging.y) dragMoved = true;
            return true;
        }
        if (panning) {
            // Panning adds the raw mouse delta in pixels, so the map follows the cursor at any
            // zoom.
            panX += (float) dx;
            panY += (float) dy;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (dragging != null) {
            Quest q = dragging;
            dragging = null;
            // A real move updates the quest's position locally at once and sends a quest_move op
            // with the snapped coordinates.
            if (dragMoved) {
                CompoundTag op = new CompoundTag();
                op.putString("op", "quest_move");
                op.putString("id", q.idString());
                op.putDouble("x", dragQx);
                op.putDouble("y", dragQy);
                q.x = dragQx; // move locally right away
                q.y = dragQy;
                edit(op);
            } else {
                selected = q; // plain click opens the panel
                panelScroll = 0;
            }
            return true;
        }
        // Any release ends panning, whichever button started it.
        panning = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (selected != null) {
            // ph minus the header and footer parts is height - TOP - 78, the same body height
            // drawPanel uses. Example: content 500 in a 300 px body allows 200 px of scroll.
            int max = Math.max(0, panelContentHeight - (height - TOP - 20 - 58));
            // 18 px per wheel notch for the panel; the sidebar uses 16 px.
            panelScroll = Mth.clamp(panelScroll - (int) (scrollY * 18), 0, max);
            return true;
        }
        if (mx < SIDEBAR) {
            // The sidebar scrolls only while the cursor is over it, up to the maximum computed in
            // drawSidebar.
            sidebarScroll = Mth.clamp(sidebarScroll - (int) (scrollY * 16), 0, maxSidebarScroll);
            return true;
        }
        // A horizontal-only scroll has no vertical amount, so it leaves the zoom alone.
        if (scrollY == 0) return false;
        float old = zoom;
        // Each notch multiplies or divides the zoom by 1.15, kept within 0.35 to 3.0.
        zoom = Mth.clamp(zoom * (scrollY > 0 ? 1.15f : 1 / 1.15f), 0.35f, 3.0f);
        // Zoom towards the cursor.
        float cx = SIDEBAR + (width - SIDEBAR) / 2f, cy = TOP + (height - TOP) / 2f;
        // Keeps the quest point under the cursor fixed. Example: the cursor 100 px right of centre
        // with pan 0, zooming 1 to 1.15, gives panX = 100 - 100 * 1.15 = -15.
        panX = (float) (mx - cx - (mx - cx - panX) * zoom / old);
        panY = (float) (my - cy - (my - cy - panY) * zoom / old);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the topmost layer first: menu, then choice overlay, then panel, then link
        // mode. Only after that does it reach the default handling.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            if (menu != null) { menu = null; return true; }
            if (choosing != null) { choosing = null; return true; }
            if (selected != null) { selected = null; return true; }
            if (linkSource != null) { linkSource = null; return true; }
        }
        // The open-book key also closes the screen, but not while the panel or a menu is open.
        if (ClientQuests.OPEN_BOOK.matches(event) && selected == null && menu == null) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Saves the view so reopening this chapter later restores it.
        if (chapter != null) VIEWS.put(chapter.id, new float[]{panX, panY, zoom});
        super.onClose();
    }

    private void jumpTo(Quest q) {
        // selectChapter resets the panel, so the selection is set after it. The view is then
        // centred on the quest at the current zoom.
        if (q.chapter != chapter) selectChapter(q.chapter);
        selected = q;
        panelScroll = 0;
        // With pan set to minus the quest's offset, sx(q.x) equals the map centre.
        panX = (float) (-q.x * GRID * zoom);
        panY = (float) (-q.y * GRID * zoom);
    }

    // ---- author actions (edit mode) ----

    private void edit(CompoundTag op) {
        // Edits are only requested here; local data changes when the server sends updated book
        // data, except for moves, which update q.x/q.y first.
        ClientPlayNetworking.send(new QuestNet.Edit(op));
    }

    private void sendQuest(Quest q, CompoundTag questTag) {
        CompoundTag op = new CompoundTag();
        op.putString("op", "quest_set");
        // quest_set carries the whole quest tag plus the id of the chapter it belongs to.
        op.putString("chapter", q.chapter.idString());
        op.put("quest", questTag);
        edit(op);
    }

    private static String randomId() {
        // Clearing the sign bit keeps generated ids non-negative before they are formatted.
        return QuestObject.idToString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
    }

    private ItemStack held() {
        // Returns an empty stack when there is no player, so callers only check isEmpty.
        return minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getMainHandItem();
    }

    private void openQuestMenu(Quest q, double mx, double my) {
        List<MenuEntry> e = new ArrayList<>();
        // "Open" does the same as a non-edit click: select the quest and reset the panel scroll.
        e.add(new MenuEntry(Component.translatable("questsicons.edit.open"), () -> {
            selected = q;
            panelScroll = 0;
        }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.edit_snbt"), () -> editQuestSnbt(q)));
        // Puts the screen in link mode; the next quest click in edit mode is handled by
        // mouseClicked.
        e.add(new MenuEntry(Component.translatable("questsicons.edit.link"), () -> linkSource = q));
        if (!q.dependencies.isEmpty())
            e.add(new MenuEntry(Component.translatable("questsicons.edit.clear_deps"), () -> {
                // Each menu action starts from a fresh write of the quest, changes the tag and
                // sends it back as a full quest_set.
                CompoundTag t = q.write();
                t.remove("dependencies");
                sendQuest(q, t);
            }));
        ItemStack held = held();
        if (!held.isEmpty()) {
            e.add(new MenuEntry(Component.translatable("questsicons.edit.icon_from_hand"), () -> {
                CompoundTag t = q.write();
                // The icon is taken from a single copy of the held stack, so its count is not
                // stored.
                t.put("icon", ItemSpec.of(held.copyWithCount(1), reg()).write());
                sendQuest(q, t);
            }));
            e.add(new MenuEntry(Component.translatable("questsicons.edit.task_from_hand"), () -> {
                CompoundTag t = q.write();
                CompoundTag task = new CompoundTag();
                task.putString("id", randomId());
                task.putString("type", "item");
                task.put("item", ItemSpec.of(held.copyWithCount(1), reg()).write());
                // The count is stored only for stacks larger than one.
                if (held.getCount() > 1) task.putLong("count", held.getCount());
                t.getListOrEmpty("tasks").add(task);
                // If the written quest has no tasks list, a new list holding just this task is
                // stored under "tasks".
                if (!t.contains("tasks")) {
                    ListTag l = new ListTag();
                    l.add(task);
                    t.put("tasks", l);
                }
                sendQuest(q, t);
            }));
            e.add(new MenuEntry(Component.translatable("questsicons.edit.reward_from_hand"), () -> {
                CompoundTag t = q.write();
                CompoundTag r = new CompoundTag();
                r.putString("id", randomId());
                r.putString("type", "item");
                // Unlike icons and tasks, the reward keeps the full held stack, count included.
                r.put("item", ItemSpec.of(held.copy(), reg()).write());
                ListTag l = t.getListOrEmpty("rewards");
                l.add(r);
                t.put("rewards", l);
                sendQuest(q, t);
            }));
        }
        e.add(new MenuEntry(Component.translatable("questsicons.edit.add_checkmark"), () -> {
            CompoundTag t = q.write();
            CompoundTag task = new CompoundTag();
            task.putString("id", randomId());
            task.putString("type", "checkmark");
            // The list is put back under "tasks" so the entry is stored even when the quest had no
            // tasks before.
            ListTag l = t.getListOrEmpty("tasks");
            l.add(task);
            t.put("tasks", l);
            sendQuest(q, t);
        }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.add_xp"), () -> {
            CompoundTag t = q.write();
            CompoundTag r = new CompoundTag();
            r.putString("id", randomId());
            r.putString("type", "xp");
            // New XP rewards start at 100; the amount can be changed later by editing the SNBT.
            r.putInt("xp", 100);
            ListTag l = t.getListOrEmpty("rewards");
            l.add(r);
            t.put("rewards", l);
            sendQuest(q, t);
        }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.cycle_shape"), () -> {
            CompoundTag t = q.write();
            // Cycles to the next shape after the quest's current one.
            t.putString("shape", q.shape().next().id());
            sendQuest(q, t);
        }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.duplicate"), () -> {
            CompoundTag t = q.write();
            // The copy gets a new id and sits one grid unit to the right, in the same chapter as
            // the original.
            t.putString("id", randomId());
            t.putDouble("x", q.x + 1);
            // Fresh ids for tasks/rewards so they're not shared with the
            // original (and progress doesn't carry over).
            for (Tag task : t.getListOrEmpty("tasks"))
                if (task instanceof CompoundTag c) c.putString("id", randomId());
            for (Tag rew : t.getListOrEmpty("rewards"))
                if (rew instanceof CompoundTag c) c.putString("id", randomId());
            sendQuest(q, t);
        }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.delete").withStyle(ChatFormatting.RED), () -> {
            CompoundTag op = new CompoundTag();
            op.putString("op", "quest_delete");
            op.putString("id", q.idString());
            edit(op);
            // The selection is cleared locally right away so the panel doesn't show a quest that
            // is being deleted.
            if (selected == q) selected = null;
        }));
        menu = new ContextMenu((int) mx, (int) my, e);
    }

    private void openMapMenu(double mx, double my) {
        if (chapter == null) return;
        // Snaps the clicked point to halves as the menu opens; the new quest uses these captured
        // coordinates even though the action runs later.
        double x = Math.round(qx(mx) * 2) / 2.0, y = Math.round(qy(my) * 2) / 2.0;
        List<MenuEntry> e = new ArrayList<>();
        e.add(new MenuEntry(Component.translatable("questsicons.edit.new_quest"), () -> {
            CompoundTag t = new CompoundTag();
            t.putString("id", randomId());
            t.putString("title", "New Quest");
            t.putDouble("x", x);
            t.putDouble("y", y);
            ListTag tasks = new ListTag();
            CompoundTag task = new CompoundTag();
            task.putString("id", randomId());
            ItemStack held = held();
            // New quests always get one task: a checkmark with an empty hand, or an item task for
            // the held item, with its count if above one.
            if (held.isEmpty()) {
                task.putString("type", "checkmark");
            } else {
                task.putString("type", "item");
                task.put("item", ItemSpec.of(held.copyWithCount(1), reg()).write());
                if (held.getCount() > 1) task.putLong("count", held.getCount());
            }
            tasks.add(task);
            t.put("tasks", tasks);
            CompoundTag op = new CompoundTag();
            op.putString("op", "quest_set");
            op.putString("chapter", chapter.idString());
            op.put("quest", t);
            edit(op);
        }));
        // Map-menu chapter settings edit the chapter that is currently shown.
        e.add(new MenuEntry(Component.translatable("questsicons.edit.chapter_settings"), () -> editChapterSnbt(chapter)));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.reload"), () -> {
            CompoundTag op = new CompoundTag();
            op.putString("op", "reload");
            edit(op);
        }));
        menu = new ContextMenu((int) mx, (int) my, e);
    }

    private void openChapterMenu(double mx, double my) {
        // Find which chapter row was right-clicked.
        Chapter target = null;
        // Sidebar row zones start at x 0. Running the matched row's action selects that chapter
        // and plays the click, and the now-current chapter becomes the menu's target.
        for (Zone z : lastZones) {
            if (z.contains(mx, my) && z.x() == 0) { z.action().run(); target = chapter; }
        }
        if (target == null) return;
        Chapter c = target;
        List<MenuEntry> e = new ArrayList<>();
        e.add(new MenuEntry(Component.translatable("questsicons.edit.chapter_settings"), () -> editChapterSnbt(c)));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.move_up"), () -> moveChapter(c, -1)));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.move_down"), () -> moveChapter(c, 1)));
        if (!held().isEmpty())
            e.add(new MenuEntry(Component.translatable("questsicons.edit.icon_from_hand"), () -> {
                CompoundTag t = chapterTag(c);
                t.put("icon", ItemSpec.of(held().copyWithCount(1), reg()).write());
                sendChapter(t);
            }));
        e.add(new MenuEntry(Component.translatable("questsicons.edit.delete_chapter").withStyle(ChatFormatting.RED), () -> {
            // Deleting a chapter that still has quests needs Shift held; otherwise the player only
            // gets a chat message.
            if (!c.quests.isEmpty() && !minecraft.hasShiftDown()) {
                if (minecraft.player != null) minecraft.player.sendSystemMessage(Component.translatable("questsicons.edit.delete_chapter_shift"));
                return;
            }
            CompoundTag op = new CompoundTag();
            op.putString("op", "chapter_delete");
            op.putString("id", c.idString());
            edit(op);
        }));
        menu = new ContextMenu((int) mx, (int) my, e);
    }

    private void moveChapter(Chapter c, int delta) {
        CompoundTag op = new CompoundTag();
        op.putString("op", "chapter_move");
        op.putString("id", c.idString());
        // delta -1 moves the chapter up and +1 moves it down; the new order comes back with the
        // book data.
        op.putInt("delta", delta);
        edit(op);
    }

    private static CompoundTag chapterTag(Chapter c) {
        CompoundTag t = c.write();
        t.remove("quests"); // only the chapter's own settings are sent
        return t;
    }

    private void sendChapter(CompoundTag t) {
        CompoundTag op = new CompoundTag();
        op.putString("op", "chapter_set");
        op.put("chapter", t);
        edit(op);
    }

    private void editQuestSnbt(Quest q) {
        // Opens the SNBT editor with this screen as its parent and a fresh write of the quest. On
        // save the tag is sent as a full quest_set.
        minecraft.gui.setScreen(new SnbtEditScreen(this,
                Component.translatable("questsicons.edit.edit_quest", q.displayTitle()), q.write(), t -> {
                    // An id removed in the editor is restored, so the save still targets this
                    // quest.
                    if (!t.contains("id")) t.putString("id", q.idString());
                    sendQuest(q, t);
                }));
    }

    private void editChapterSnbt(Chapter c) {
        minecraft.gui.setScreen(new SnbtEditScreen(this,
                Component.translatable("questsicons.edit.edit_chapter", c.displayTitle()), chapterTag(c), t -> {
                    // The chapter id is always overwritten, so the editor can't change which
                    // chapter the settings are applied to.
                    t.putString("id", c.idString());
                    sendChapter(t);
                }));
    }
}
