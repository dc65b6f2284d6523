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
    private int left, top;

    public CreativeModeInventoryScreen(Player player) {
        super(Component.empty());
        this.player = player;
    }

    @Override
    protected void init() {
        left = (width - 195) / 2;
        top = (height - 136) / 2;
        // Operator items stay off, the game's default setting.
        CreativeModeTabs.tryRebuildTabContents(false, player.level().registryAccess());
        tabs.clear();
        for (CreativeModeTab t : CreativeModeTabs.allTabs()) if (!t.getDisplayItems().isEmpty()) tabs.add(t);
        if (!tabs.contains(selectedTab)) selectedTab = tabs.isEmpty() ? null : tabs.get(0);
    }

    public List<CreativeModeTab> tabs() {
        return tabs;
    }

    public void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
    }

    private int tabX(int i) {
        // All tabs share one row centred on the screen, 28 px apart. With 5 tabs on a 320-wide
        // screen, tab 0 starts at x 90. The game places tabs at fixed spots in a row above the
        // panel and a row below it.
        return (width - tabs.size() * 28) / 2 + i * 28;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Component tip = null;
        for (int i = 0; i < tabs.size(); i++) {
            int x = tabX(i), y = top - 28;
            g.fill(x, y, x + 26, y + 28, tabs.get(i) == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
            g.outline(x, y, 26, 28, 0xFF000000);
            g.fakeItem(tabs.get(i).getIconItem(), x + 5, y + 6);
            if (mouseX >= x && mouseY >= y && mouseX < x + 26 && mouseY < y + 28) tip = tabs.get(i).getDisplayName();
        }
        g.fill(left, top, left + 195, top + 136, 0xFFC6C6C6);
        g.outline(left, top, 195, 136, 0xFF000000);
        if (selectedTab != null) g.text(font, selectedTab.getDisplayName(), left + 8, top + 6, 0xFF404040, false);
        List<ItemStack> items = selectedTab == null ? List.of() : new ArrayList<>(selectedTab.getDisplayItems());
        // A 9 x 5 grid (the stand-in's tabs hold fewer than 45 items).
        for (int n = 0; n < 45; n++) {
            int x = left + 9 + (n % 9) * 18, y = top + 18 + (n / 9) * 18;
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            g.fill(x, y, x + 16, y + 16, 0xFF9D9D9D);
            if (n >= items.size()) continue;
            g.fakeItem(items.get(n), x, y);
            if (mouseX >= x - 1 && mouseY >= y - 1 && mouseX < x + 17 && mouseY < y + 17) {
                g.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
                tip = items.get(n).getHoverName();
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (tip != null) g.setTooltipForNextFrame(font, tip, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        // Clicks on the item grid do nothing here; in the game they pick up or place items. Only
        // tab clicks change the screen's state.
        for (int i = 0; i < tabs.size(); i++) {
            if (event.x() >= tabX(i) && event.y() >= top - 28 && event.x() < tabX(i) + 26 && event.y() < top) {
                selectTab(tabs.get(i));
                return true;
            }
        }
        return false;
    }
}
