// Stand-in for Minecraft: thrown when NBT being read is bigger or deeper than its budget allows.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) { super(message); }
}
