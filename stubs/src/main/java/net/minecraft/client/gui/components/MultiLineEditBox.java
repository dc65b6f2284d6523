// Stand-in for Minecraft: a multi-line text box; the console's `type` word sets its whole text.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final boolean showBackground;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private int scroll;

    protected MultiLineEditBox(Font font, int x, int y, int w, int h, Component message, boolean showBackground) {
        super(x, y, w, h, message);
        this.font = font;
        this.showBackground = showBackground;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getValue() {
        return value;
    }

    /** Text past the character limit is cut off, as the box refuses it. */
    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        scroll = 0;
    }

    public void setCharacterLimit(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Character limit cannot be negative");
        characterLimit = limit;
        setValue(value);
    }

    /** The value as shown, wrapped to the inner width. */
    private List<FormattedCharSequence> shownLines() {
        return font.split(FormattedText.of(value), width - 8);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        int max = Math.max(0, shownLines().size() * font.lineHeight + 8 - height);
        scroll = Math.max(0, Math.min(max, scroll - (int) (scrollY * font.lineHeight * 2)));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (showBackground) {
            g.fill(x, y, x + width, y + height, 0xFF000000);
            g.outline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        g.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        int ly = y + 4 - scroll;
        List<FormattedCharSequence> lines = shownLines();
        for (FormattedCharSequence line : lines) {
            g.text(font, line, x + 4, ly, 0xFFE0E0E0, false);
            ly += font.lineHeight;
        }
        // In Minecraft the cursor blinks and sits at the edit position, which keys and clicks can
        // move; this stub always draws a steady cursor after the last character.
        if (isFocused()) { // the cursor sits at the end of the text
            int cx = x + 4 + font.width(lines.get(lines.size() - 1));
            g.fill(cx, ly - font.lineHeight - 1, cx + 1, ly, 0xFFD0D0D0);
        }
        g.disableScissor();
    }

    public static final class Builder {
        private int x, y;
        private boolean showBackground = true;

        public Builder setX(int x) { this.x = x; return this; }
        public Builder setY(int y) { this.y = y; return this; }
        public Builder setShowBackground(boolean show) { this.showBackground = show; return this; }

        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(font, x, y, width, height, message, showBackground);
        }
    }
}
