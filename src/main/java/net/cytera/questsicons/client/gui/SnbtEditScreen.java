/*
 * Screen for editing a compound tag as SNBT text and handing the parsed result to a callback. The
 * tag is written to text once, at construction. Save parses the box contents and, only when
 * parsing and the callback both succeed, returns to the parent screen. Any failure keeps the
 * screen open and shows its message above the buttons. Cancel and Escape both go back to the
 * parent without calling onSave, so edits are dropped.
 */
package net.cytera.questsicons.client.gui;

import java.util.function.Consumer;

import net.cytera.questsicons.quest.Snbt;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** Generic SNBT text editor. */
public class SnbtEditScreen extends Screen {
    private final Screen parent;
    private final String initial;
    private final Consumer<CompoundTag> onSave;
    private MultiLineEditBox box;
    /**
     * Empty means nothing to draw; each failed save replaces the message.
     */
    private String error = "";

    public SnbtEditScreen(Screen parent, Component title, CompoundTag tag, Consumer<CompoundTag> onSave) {
        super(title);
        this.parent = parent;
        this.initial = Snbt.write(tag);
        this.onSave = onSave;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized and rebuilds the widgets, so the text is
        // carried over from the old box instead of going back to the initial SNBT.
        String text = box != null ? box.getValue() : initial;
        box = MultiLineEditBox.builder()
                .setX(20).setY(30)
                .setShowBackground(true)
                .build(font, width - 40, height - 70, Component.empty());
        // Allows up to 200000 characters of SNBT in the box.
        box.setCharacterLimit(200000);
        box.setValue(text);
        addRenderableWidget(box);
        setInitialFocus(box);

        addRenderableWidget(Button.builder(Component.translatable("questsicons.edit.save"), b -> save())
                .bounds(width / 2 - 104, height - 32, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> minecraft.gui.setScreen(parent))
                .bounds(width / 2 + 4, height - 32, 100, 20).build());
    }

    private void save() {
        try {
            CompoundTag tag = Snbt.parse(box.getValue());
            // onSave runs before the screen closes; if it throws, the catch below shows its
            // message and the screen stays open.
            onSave.accept(tag);
            minecraft.gui.setScreen(parent);
        } catch (Exception e) {
            // Some exceptions carry no message; their class name is shown instead.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xF0120A1E, 0xF00A0612);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The superclass draws the background and widgets first, so the title and error are drawn
        // on top.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 12, 0xFFF3E8FF);
        if (!error.isEmpty()) {
            g.centeredText(font, Component.literal(error), width / 2, height - 46, 0xFFFF6B6B);
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
