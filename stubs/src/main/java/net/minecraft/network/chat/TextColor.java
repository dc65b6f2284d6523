// Stand-in for Minecraft: a text colour (RGB, with the legacy name when it is one of the 16).
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public record TextColor(int value, @Nullable String name) {
    public TextColor {
        value &= 0xFFFFFF;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    public static @Nullable TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }

    /** "#RRGGBB" or a colour name such as "gold". */
    public static DataResult<TextColor> parseColor(String s) {
        if (s.startsWith("#")) {
            try {
                // An out-of-range value such as #1000000 is masked by the constructor here, where
                // the game returns an error.
                return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + s);
            }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }

    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format("#%06X", value); }
    @Override
    public String toString() { return serialize(); }
}
