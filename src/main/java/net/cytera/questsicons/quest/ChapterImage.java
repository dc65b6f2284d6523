/*
 * Holds one image's placement and look on a chapter map. read() applies fixed defaults for any
 * missing key, and write() leaves out rotation, color, alpha, hover and front when they equal
 * those same defaults. Because the defaults match on both sides, a written image reads back with
 * identical values.
 */
package net.cytera.questsicons.quest;

import net.minecraft.nbt.CompoundTag;

/** Decorative image placed on a chapter map. */
public final class ChapterImage {

    public String image = "";          // texture identifier
    public double x, y;
    /**
     * A size of 1 is the default for both read and write. Unlike rotation or color, width and
     * height are always written.
     */
    public double width = 1, height = 1;
    public double rotation;
    public int color = 0xFFFFFF;
    /**
     * read() applies no range check, so whatever integer is stored is kept as is.
     */
    public int alpha = 255;           // per-image opacity, 0..255
    public String hover = "";
    public boolean front;

    public static ChapterImage read(CompoundTag tag) {
        ChapterImage i = new ChapterImage();
        i.image = tag.getStringOr("image", "");
        i.x = tag.getDoubleOr("x", 0);
        i.y = tag.getDoubleOr("y", 0);
        i.width = tag.getDoubleOr("width", 1);
        i.height = tag.getDoubleOr("height", 1);
        i.rotation = tag.getDoubleOr("rotation", 0);
        i.color = tag.getIntOr("color", 0xFFFFFF);
        i.alpha = tag.getIntOr("alpha", 255);
        i.hover = tag.getStringOr("hover", "");
        i.front = tag.getBooleanOr("front", false);
        return i;
    }

    public CompoundTag write() {
        CompoundTag t = new CompoundTag();
        t.putString("image", image);
        t.putDouble("x", x);
        t.putDouble("y", y);
        t.putDouble("width", width);
        t.putDouble("height", height);
        // Leaving out default-valued keys keeps the output short. Reading them back restores the
        // same defaults, for example color 0xFFFFFF or alpha 255.
        if (rotation != 0) t.putDouble("rotation", rotation);
        if (color != 0xFFFFFF) t.putInt("color", color);
        if (alpha != 255) t.putInt("alpha", alpha);
        if (!hover.isEmpty()) t.putString("hover", hover);
        if (front) t.putBoolean("front", true);
        return t;
    }
}
