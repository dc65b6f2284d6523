// Stand-in for Minecraft: the creative inventory: a row of tabs and the selected tab's items, with names on hover.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class CreativeModeInventoryScreen extends Screen {
    /** Remembered between openings, as the game does. */
    @Nullable private static CreativeModeTab selectedTab;
    private final Player player;
    private final List<CreativeModeTab> tabs = new ArrayList<>();
    private int leftPos, topPos;
    private final int imageWidth = 195, imageHeight = 136;

    public CreativeModeInventoryScreen(Player player) {
        super(Component.empty());
        this.player = player;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
        // Operator items stay off, the game's default setting.
        CreativeModeTabs.tryRebuildTabContents(false, player.level().registryAccess());
        tabs.clear();
        for (CreativeModeTab t : CreativeModeTabs.allTabs()) if (!t.getDisplayItems().isEmpty()) tabs.add(t);
        if (selectedTab == null || !tabs.contains(selectedTab)) selectedTab = tabs.isEmpty() ? null : tabs.get(0);
    }

    public List<CreativeModeTab> tabs() { return tabs; }
    @Nullable public CreativeModeTab getSelectedTab() { return selectedTab; }

    public void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
    }

    /** The selected tab's items in grid order. */
    public List<ItemStack> items() {
        return selectedTab == null ? List.of() : new ArrayList<>(selectedTab.getDisplayItems());
    }

    public int tabX(int i) { return (width - tabs.size() * 28) / 2 + i * 28; }
    public int tabY() { return topPos - 28; }
    /** Grid cell n of the 9 x 5 grid (the stand-in's tabs hold fewer than 45 items). */
    public int slotX(int n) { return leftPos + 9 + (n % 9) * 18; }
    public int slotY(int n) { return topPos + 18 + (n / 9) * 18; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Component tip = null;
        for (int i = 0; i < tabs.size(); i++) {
            int x = tabX(i), y = tabY();
            boolean sel = tabs.get(i) == selectedTab;
            g.fill(x, y, x + 26, y + 28, sel ? 0xFFC6C6C6 : 0xFF8B8B8B);
            g.outline(x, y, 26, 28, 0xFF000000);
            g.fakeItem(tabs.get(i).getIconItem(), x + 5, y + 6);
            if (mouseX >= x && mouseY >= y && mouseX < x + 26 && mouseY < y + 28) tip = tabs.get(i).getDisplayName();
        }
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        g.outline(leftPos, topPos, imageWidth, imageHeight, 0xFF000000);
        if (selectedTab != null) g.text(font, selectedTab.getDisplayName(), leftPos + 8, topPos + 6, 0xFF404040, false);
        List<ItemStack> items = items();
        for (int n = 0; n < 45; n++) {
            int x = slotX(n), y = slotY(n), idx = n;
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            g.fill(x, y, x + 16, y + 16, 0xFF9D9D9D);
            if (idx >= items.size()) continue;
            g.fakeItem(items.get(idx), x, y);
            if (mouseX >= x - 1 && mouseY >= y - 1 && mouseX < x + 17 && mouseY < y + 17) {
                g.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
                tip = items.get(idx).getHoverName();
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (tip != null) g.setTooltipForNextFrame(font, tip, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        for (int i = 0; i < tabs.size(); i++) {
            int x = tabX(i);
            if (event.x() >= x && event.y() >= tabY() && event.x() < x + 26 && event.y() < tabY() + 28) {
                selectTab(tabs.get(i));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
