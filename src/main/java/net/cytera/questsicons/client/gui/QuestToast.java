/*
 * Toast that shows an item icon, a colored header and a one-line title on the vanilla advancement
 * background. The ToastManager calls update with how long the toast has been fully visible; once
 * that reaches 5 seconds scaled by the notification display time multiplier, visibility becomes
 * HIDE and the manager takes it away. The big flag picks both the sound and the header color.
 */
package net.cytera.questsicons.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

// Advancement-style notification: chapter completions get the challenge-complete sound, quests the level-up chime.
public class QuestToast implements Toast {
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/advancement");
    private final ItemStack icon;
    private final Component title;
    private final Component header;
    private final boolean big;
    /**
     * Starts shown; only update changes it.
     */
    private Visibility visibility = Visibility.SHOW;

    public QuestToast(ItemStack icon, Component title, Component header, boolean big) {
        this.icon = icon;
        this.title = title;
        this.header = header;
        this.big = big;
    }

    @Override
    public Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleForMs) {
        // Example: with a multiplier of 2 the toast hides once it has been fully visible for 10000
        // ms.
        visibility = fullyVisibleForMs >= 5000.0 * manager.getNotificationDisplayTimeMultiplier()
                ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    @Nullable
    public SoundEvent getSoundEvent() {
        return big ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE : SoundEvents.PLAYER_LEVELUP;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long fullyVisibleForMs) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        g.text(font, header, 30, 7, big ? 0xFFFF88FF : 0xFFFFFF55, false);
        // Only the title is cut, to 125 px, so it fits right of the icon; the cut text keeps the
        // title's style.
        String t = font.plainSubstrByWidth(title.getString(), 125);
        g.text(font, Component.literal(t).setStyle(title.getStyle()), 30, 18, 0xFFFFFFFF, false);
        // The icon sits at 8,8, in the space left of the text that starts at x 30.
        g.fakeItem(icon, 8, 8);
    }
}
