// Stand-in for Minecraft: the GUI drawing calls, painted at once with Java2D into the frame's BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();
    /**
     * Glyphs are drawn with a 9-point Java2D monospaced font, not Minecraft's bitmap font, so
     * their shapes differ from the game's while their widths follow Font.advance.
     */
    private static final java.awt.Font FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    private final BufferedImage image;
    private final Graphics2D g2;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();
    @Nullable private Runnable tooltip;

    /** Stand-in: a text run or item drawn this frame, with its visible box on the frame; tests click where these are. */
    public record Drawn(String what, int x, int y, int width, int height) {}

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    public int guiWidth() { return image.getWidth(); }
    public int guiHeight() { return image.getHeight(); }
    public Matrix3x2fStack pose() { return pose; }
    public List<Drawn> drawn() { return drawn; }

    /** Later strata draw above earlier ones; painting in call order already does that. */
    public void nextStratum() {}

    private AffineTransform transform() {
        return new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21);
    }

    private void record(String what, float x, float y, float w, float h) {
        Rectangle r = transform().createTransformedShape(new Rectangle2D.Float(x, y, w, h)).getBounds();
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        if (!r.isEmpty()) drawn.add(new Drawn(what, r.x, r.y, r.width, r.height));
    }

    /** Current pose and scissor onto the Java2D context. */
    private Graphics2D g() {
        g2.setTransform(new AffineTransform());
        g2.setClip(scissors.peek());
        g2.setTransform(transform());
        return g2;
    }

    // ---- shapes ----

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(x1, y1, x2, y2, new Color(color, true));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        paint(x1, y1, x2, y2, new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
    }

    private void paint(int x1, int y1, int x2, int y2, Paint paint) {
        Graphics2D g = g();
        g.setPaint(paint);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Scissors nest: each is the pose-transformed box cut by the one outside it. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle2D b = transform().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds2D();
        Rectangle r = new Rectangle((int) Math.round(b.getX()), (int) Math.round(b.getY()),
                (int) Math.round(b.getWidth()), (int) Math.round(b.getHeight()));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r.isEmpty() ? new Rectangle() : r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // ---- text ----

    public void text(Font font, @Nullable String text, int x, int y, int color, boolean shadow) {
        if (text != null) text(font, Font.sequence(FormattedText.of(text)), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    /** Each character in its cell: a style's colour replaces the RGB (alpha kept); text with alpha 0 is not drawn. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        Graphics2D g = g();
        int[] cx = {x};
        StringBuilder plain = new StringBuilder();
        text.accept((pos, style, cp) -> {
            plain.appendCodePoint(cp);
            int argb = style.getColor() != null ? (color & 0xFF000000) | style.getColor().getValue() : color;
            int w = Font.advance(cp, style);
            if (shadow) glyph(g, cp, style, cx[0] + 1, y + 1, w, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
            glyph(g, cp, style, cx[0], y, w, argb);
            cx[0] += w;
            return true;
        });
        record(plain.toString(), x, y, cx[0] - x, 9);
    }

    private static void glyph(Graphics2D g, int cp, Style style, float x, float y, int advance, int argb) {
        g.setColor(new Color(argb, true));
        if (cp != ' ') {
            g.setFont(FONT.deriveFont((style.isBold() ? java.awt.Font.BOLD : 0) | (style.isItalic() ? java.awt.Font.ITALIC : 0)));
            g.drawString(new String(Character.toChars(cp)), x, y + 7);
        }
        if (style.isUnderlined()) g.fill(new Rectangle2D.Float(x - 1, y + 8, advance, 1));
        if (style.isStrikethrough()) g.fill(new Rectangle2D.Float(x - 1, y + 3.5f, advance, 1));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    // ---- textures (assets/<namespace>/<path> on the classpath; missing ones draw the game's magenta-black check) ----

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight, int color) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, color);
    }

    /** Draws the (u, v, uWidth, vHeight) part of a texture declared textureWidth x textureHeight into width x height, tinted by color. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        // The pipeline argument is ignored by every blit and blitSprite in this stub, whereas
        // Minecraft draws with the pipeline it is given.
        BufferedImage src = texture(texture);
        if (src == null) {
            missing(x, y, width, height);
            return;
        }
        float fx = (float) src.getWidth() / textureWidth, fy = (float) src.getHeight() / textureHeight;
        g().drawImage(tint(src, color), x, y, x + width, y + height, Math.round(u * fx), Math.round(v * fy),
                Math.round((u + uWidth) * fx), Math.round((v + vHeight) * fy), null);
    }

    /** A GUI sprite: assets/<namespace>/textures/gui/sprites/<path>.png, stretched to the box. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        // Sprite metadata is not read, so tiled or nine-sliced GUI sprites are stretched whole
        // here, whereas Minecraft lays them out by the sprite's GUI scaling.
        BufferedImage img = texture(sprite.withPath("textures/gui/sprites/" + sprite.getPath() + ".png"));
        if (img == null) missing(x, y, width, height);
        else g().drawImage(img, x, y, width, height, null);
    }

    @Nullable
    private static BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, k -> {
            try (InputStream in = GuiGraphicsExtractor.class.getResourceAsStream("/assets/" + k.getNamespace() + "/" + k.getPath())) {
                return Optional.ofNullable(in == null ? null : ImageIO.read(in));
            } catch (Exception e) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    /** Each pixel's channels multiplied by the colour's, as the game's vertex colour does. */
    private static BufferedImage tint(BufferedImage src, int color) {
        if (color == -1) return src;
        int ca = color >>> 24, cr = color >> 16 & 255, cg = color >> 8 & 255, cb = color & 255;
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < src.getHeight(); py++) {
            for (int px = 0; px < src.getWidth(); px++) {
                int p = src.getRGB(px, py);
                out.setRGB(px, py, ((p >>> 24) * ca / 255) << 24 | ((p >> 16 & 255) * cr / 255) << 16
                        | ((p >> 8 & 255) * cg / 255) << 8 | (p & 255) * cb / 255);
            }
        }
        return out;
    }

    private void missing(int x, int y, int width, int height) {
        int hw = width / 2, hh = height / 2;
        fill(x, y, x + width, y + height, 0xFFF800F8);
        fill(x + hw, y, x + width, y + hh, 0xFF000000);
        fill(x, y + hh, x + hw, y + height, 0xFF000000);
    }

    // ---- items: a plain square in the item's own colour with its initial ----

    public void fakeItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        int rgb = Color.HSBtoRGB((stack.getItem().getDescriptionId().hashCode() & 0xFFFF) / 65535f, 0.5f, 0.75f);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        outline(x + 1, y + 1, 14, 14, 0xFF000000 | (rgb & 0xFEFEFE) >> 1);
        int[] first = {'?'};
        Font.sequence(stack.getHoverName()).accept((pos, style, c) -> {
            if (!Character.isLetterOrDigit(c)) return true;
            first[0] = Character.toUpperCase(c);
            return false;
        });
        float gx = x + 8 - Font.advance(first[0], Style.EMPTY) / 2f;
        glyph(g(), first[0], Style.EMPTY, gx + 1, y + 5, 0, 0xFF3F3F3F);
        glyph(g(), first[0], Style.EMPTY, gx, y + 4, 0, 0xFFFFFFFF);
        record("item:" + BuiltInRegistries.ITEM.getKey(stack.getItem()), x, y, 16, 16);
    }

    /** The stack's count (when not 1) and a durability bar (when damaged). */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Unlike Minecraft's item decorations, no cooldown overlay is drawn.
        if (stack == null || stack.isEmpty()) return;
        if (stack.isDamaged()) {
            float left = 1f - (float) stack.getDamageValue() / stack.getMaxDamage();
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + Math.round(13 * left), y + 14, 0xFF000000 | Color.HSBtoRGB(left / 3f, 1f, 1f));
        }
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    // ---- tooltips: kept, then drawn by finish() after everything else ----

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltipLines(font, font.split(text, 240), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltipLines(font, lines.stream().map(Component::getVisualOrderText).toList(), x, y);
    }

    private void tooltipLines(Font font, List<FormattedCharSequence> lines, int mx, int my) {
        if (lines.isEmpty()) return;
        tooltip = () -> {
            int w = 0;
            for (FormattedCharSequence l : lines) w = Math.max(w, font.width(l));
            int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
            int x = mx + 12, y = my - 12;
            if (x + w + 4 > guiWidth()) x = Math.max(4, mx - 16 - w);
            y = Math.max(4, Math.min(y, guiHeight() - h - 4));
            fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF0100010);
            fillGradient(x - 3, y - 3, x + w + 3, y + h + 3, 0x505000FF, 0x5028007F);
            fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xF0100010);
            int ly = y;
            for (int i = 0; i < lines.size(); i++) {
                text(font, lines.get(i), x, ly, 0xFFFFFFFF, true);
                ly += i == 0 ? 12 : 10;
            }
        };
    }

    /** Stand-in: draws the pending tooltip on top of the frame and releases the Java2D context. */
    public void finish() {
        pose.identity();
        scissors.clear();
        Runnable t = tooltip;
        tooltip = null;
        if (t != null) t.run();
        g2.dispose();
    }
}
