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
    protected int leftPos, topPos;
    protected final int imageWidth = 176, imageHeight = 166;

    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
        this.player = player;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Slot i's top-left corner: main rows 9..35 above the hotbar 0..8. */
    public int slotX(int i) { return leftPos + 8 + (i % 9) * 18; }
    public int slotY(int i) { return topPos + (i < 9 ? 142 : 84 + (i / 9 - 1) * 18); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        g.outline(leftPos, topPos, imageWidth, imageHeight, 0xFF000000);
        g.fill(leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 0xFF000000); // where the player model stands
        g.text(font, title, leftPos + 97, topPos + 8, 0xFF404040, false);
        g.text(font, Component.translatable("container.inventory"), leftPos + 8, topPos + 72, 0xFF404040, false);
        Inventory inv = player.getInventory();
        ItemStack hovered = ItemStack.EMPTY;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            int x = slotX(i), y = slotY(i);
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            g.fill(x, y, x + 16, y + 16, 0xFF9D9D9D);
            ItemStack s = inv.getItem(i);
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

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
