// Stand-in for Minecraft: what a player or command source may do.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
