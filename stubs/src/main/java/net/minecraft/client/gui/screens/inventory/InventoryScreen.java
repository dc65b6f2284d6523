// Stand-in for Minecraft: the survival inventory: the player's 36 slots, with item names on hover.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryScreen extends Screen {
    private final Player player;
    private int left, top;

    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
        this.player = player;
    }

    @Override
    protected void init() {
        left = (width - 176) / 2;
        top = (height - 166) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(left, top, left + 176, top + 166, 0xFFC6C6C6);
        g.outline(left, top, 176, 166, 0xFF000000);
        g.fill(left + 26, top + 8, left + 75, top + 78, 0xFF000000); // where the player model stands
        g.text(font, title, left + 97, top + 8, 0xFF404040, false);
        g.text(font, Component.translatable("container.inventory"), left + 8, top + 72, 0xFF404040, false);
        ItemStack hovered = ItemStack.EMPTY;
        // Only the 36 main and hotbar slots are drawn, and clicks move nothing. The game's screen
        // also has armour slots, an offhand slot and a 2x2 crafting grid.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            // Main rows 9..35 above the hotbar 0..8.
            int x = left + 8 + (i % 9) * 18, y = top + (i < 9 ? 142 : 84 + (i / 9 - 1) * 18);
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            g.fill(x, y, x + 16, y + 16, 0xFF9D9D9D);
            ItemStack s = player.getInventory().getItem(i);
            g.fakeItem(s, x, y);
            g.itemDecorations(font, s, x, y);
            if (mouseX >= x - 1 && mouseY >= y - 1 && mouseX < x + 17 && mouseY < y + 17) {
                g.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
                hovered = s;
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (!hovered.isEmpty()) g.setTooltipForNextFrame(font, hovered.getHoverName(), mouseX, mouseY);
    }
}
