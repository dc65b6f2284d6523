// Stand-in for Minecraft: the NBT number tags.
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
    byte byteValue();

    short shortValue();

    int intValue();

    long longValue();

    float floatValue();

    double doubleValue();

    Number box();

    @Override
    default Optional<Number> asNumber() { return Optional.of(box()); }
}
