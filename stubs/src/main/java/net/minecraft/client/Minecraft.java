// Stand-in for Minecraft: the client: player and level, GUI, font, sounds, key presses, ticks, frames and the console's client words.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");
    /** Stand-in: the GUI-scaled window size. */
    public static final int GUI_WIDTH = 854, GUI_HEIGHT = 480;
    private static Minecraft instance;

    @Nullable public Player player;
    @Nullable public Level level;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final SoundManager soundManager = new SoundManager();
    private boolean shiftDown;
    private double mouseX = -1, mouseY = -1;
    @Nullable private BufferedImage lastFrame;
    private List<GuiGraphicsExtractor.Drawn> lastDrawn = List.of();

    private Minecraft() {}

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public SoundManager getSoundManager() { return soundManager; }
    public boolean hasShiftDown() { return shiftDown; }

    /** The last frame drawn by render(), or null before the first. */
    @Nullable
    public BufferedImage frame() {
        return lastFrame;
    }

    /** What the last frame drew: each text run and item with its box, in drawing order (tooltips last). */
    public List<GuiGraphicsExtractor.Drawn> drawn() {
        return lastDrawn;
    }

    /** The box of the last-drawn text run that equals `text` (the topmost), or null. */
    @Nullable
    public GuiGraphicsExtractor.Drawn find(String text) {
        for (int i = lastDrawn.size() - 1; i >= 0; i--) if (lastDrawn.get(i).what().equals(text)) return lastDrawn.get(i);
        return null;
    }

    /** One client tick: END_CLIENT_TICK (where mods drain key presses), then 50 ms of toast time. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        gui.toastManager().tick(50);
    }

    /** Draws one frame: world backdrop, HUD (no screen open and not hidden), screen, toasts, then tooltips. */
    public BufferedImage render() {
        int w = GUI_WIDTH, h = GUI_HEIGHT;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(img);
        if (level != null) {
            g.fillGradient(0, 0, w, h * 3 / 5, 0xFF6A9BE0, 0xFFB8D2F2); // sky
            g.fillGradient(0, h * 3 / 5, w, h, 0xFF5F8F3A, 0xFF3E6626); // ground
        } else {
            g.fill(0, 0, w, h, 0xFF202020);
        }
        Screen screen = gui.screen();
        int mx = (int) Math.floor(mouseX), my = (int) Math.floor(mouseY);
        if (screen != null) {
            screen.extractBackground(g, mx, my, 1.0f);
            screen.extractRenderState(g, mx, my, 1.0f);
        } else if (!gui.hud.isHidden()) {
            if (player != null) drawHotbar(g, player.getInventory());
            HudElementRegistry.elements().forEach(e -> e.extractRenderState(g, DeltaTracker.ONE));
        }
        gui.toastManager().extractRenderState(g, font);
        g.finish();
        lastFrame = img;
        lastDrawn = List.copyOf(g.drawn());
        return img;
    }

    private void drawHotbar(GuiGraphicsExtractor g, Inventory inv) {
        int x = (GUI_WIDTH - 182) / 2, y = GUI_HEIGHT - 22;
        g.fill(x, y, x + 182, y + 22, 0xA0000000);
        g.outline(x, y, 182, 22, 0xFF8B8B8B);
        for (int i = 0; i < 9; i++) {
            int sx = x + 1 + i * 20;
            if (i == inv.getSelectedSlot()) g.outline(sx, y + 1, 20, 20, 0xFFFFFFFF);
            g.fakeItem(inv.getItem(i), sx + 2, y + 3);
            g.itemDecorations(font, inv.getItem(i), sx + 2, y + 3);
        }
    }

    /** Leaving the world: the screen closes, toasts go, player and level are dropped. */
    public void disconnect() {
        gui.setScreen(null);
        gui.toastManager().clear();
        player = null;
        level = null;
    }

    // ---- input, as the console's client words and tests give it ----

    /** A mapping name presses that mapping; a GLFW code goes to the open screen, else to the mappings bound to it (F1 hides the HUD). */
    public boolean pressKey(String nameOrCode) {
        KeyMapping mapping = KeyMapping.REGISTERED.get(nameOrCode);
        int code;
        try {
            code = mapping != null ? mapping.getKey() : Integer.parseInt(nameOrCode);
        } catch (NumberFormatException e) {
            LOGGER.warn("Unknown key mapping or key code: {}", nameOrCode);
            return false;
        }
        Screen s = gui.screen();
        if (s != null) return s.keyPressed(new KeyEvent(code, 0, shiftDown ? InputConstants.MOD_SHIFT : 0));
        if (mapping == null && code == InputConstants.KEY_F1) {
            gui.hud.setHidden(!gui.hud.isHidden());
            return true;
        }
        List<KeyMapping> pressed = mapping != null ? List.of(mapping)
                : KeyMapping.REGISTERED.values().stream().filter(m -> m.getKey() == code).toList();
        pressed.forEach(KeyMapping::click);
        return !pressed.isEmpty();
    }

    /** The game draws frames while the mouse travels; one frame at the new spot stands for them, so hover-built layouts are current. */
    private void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (gui.screen() != null) render();
    }

    @Nullable
    private Screen pointAt(double x, double y) {
        moveMouse(x, y);
        if (gui.screen() == null) LOGGER.warn("No screen is open");
        return gui.screen();
    }

    /** Press and release at (x, y); the mouse stays there, so the next frame shows its hover. */
    public boolean click(double x, double y, int button) {
        Screen s = pointAt(x, y);
        if (s == null) return false;
        MouseButtonEvent e = new MouseButtonEvent(x, y, button);
        boolean handled = s.mouseClicked(e, false);
        // The press may have changed the screen; the release goes to the one now open.
        if (gui.screen() != null) gui.screen().mouseReleased(e);
        return handled;
    }

    /** Left press at the start, moves in steps of at most 4 px, release at the end. */
    public boolean drag(double x1, double y1, double x2, double y2) {
        Screen s = pointAt(x1, y1);
        if (s == null) return false;
        boolean handled = s.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 4));
        double px = x1, py = y1;
        for (int i = 1; i <= steps && gui.screen() == s; i++) {
            double nx = x1 + (x2 - x1) * i / steps, ny = y1 + (y2 - y1) * i / steps;
            s.mouseDragged(new MouseButtonEvent(nx, ny, 0), nx - px, ny - py);
            px = nx;
            py = ny;
        }
        moveMouse(x2, y2);
        if (gui.screen() != null) gui.screen().mouseReleased(new MouseButtonEvent(x2, y2, 0));
        return handled;
    }

    public boolean scroll(double x, double y, double amount) {
        Screen s = pointAt(x, y);
        return s != null && s.mouseScrolled(x, y, 0, amount);
    }

    /** The focused text box's whole text becomes `text`; with none focused, the screen's first text box is clicked into first. */
    public boolean type(String text) {
        Screen s = gui.screen();
        AbstractWidget f = s == null ? null : s.getFocused();
        if (s != null && !(f instanceof MultiLineEditBox)) {
            f = s.children().stream().filter(w -> w instanceof MultiLineEditBox).findFirst().orElse(null);
            if (f != null) s.setFocused(f);
        }
        if (!(f instanceof MultiLineEditBox box)) {
            LOGGER.warn("No text box to type in");
            return false;
        }
        box.setValue(text);
        return true;
    }

    /** Runs a client console word; false when the word is not one of the client's. Bad arguments throw, and Main reports them. */
    public boolean handleWord(String word, String[] args) {
        switch (word) {
            case "key" -> pressKey(args[0]);
            case "inventory" -> {
                if (player == null) LOGGER.warn("Not in a world");
                else gui.setScreen(new InventoryScreen(player));
            }
            case "creative" -> { // optional tab id, e.g. questsicons:questsicons
                if (player == null) {
                    LOGGER.warn("Not in a world");
                    return true;
                }
                CreativeModeInventoryScreen s = new CreativeModeInventoryScreen(player);
                gui.setScreen(s);
                CreativeModeTab tab = args.length > 0 ? BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(args[0])) : null;
                if (tab != null && s.tabs().contains(tab)) s.selectTab(tab);
                else if (args.length > 0) LOGGER.warn("No creative tab {} with items", args[0]);
            }
            case "click" -> click(num(args[0]), num(args[1]), args.length > 2 ? (int) num(args[2]) : 0);
            case "drag" -> drag(num(args[0]), num(args[1]), num(args[2]), num(args[3]));
            case "scroll" -> scroll(num(args[0]), num(args[1]), num(args[2]));
            case "move" -> moveMouse(num(args[0]), num(args[1]));
            case "type" -> type(String.join(" ", args).replace("\\n", "\n"));
            case "shift" -> shiftDown = args[0].toLowerCase(Locale.ROOT).equals("on");
            case "shot" -> {
                if (args.length == 0) throw new IllegalArgumentException("shot <file.png>");
                File file = new File(String.join(" ", args)).getAbsoluteFile();
                file.getParentFile().mkdirs();
                try {
                    ImageIO.write(lastFrame != null ? lastFrame : render(), "png", file);
                    LOGGER.info("Saved the frame to {}", file);
                } catch (IOException e) {
                    LOGGER.warn("Could not save the frame: {}", e.toString());
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }
}
