// Stand-in for Minecraft: a permission that can be checked against a permission set.
package net.minecraft.server.permissions;

public interface Permission {
    /** Granted when the set's op level is at least this one. */
    record HasCommandLevel(int level) implements Permission {}
}
