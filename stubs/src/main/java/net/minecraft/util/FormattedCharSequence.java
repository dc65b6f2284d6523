// Stand-in for Minecraft: a line of styled characters ready to draw.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds every character to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);
}
