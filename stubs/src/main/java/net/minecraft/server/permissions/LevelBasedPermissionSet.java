// Stand-in for Minecraft: the permission set of one op level (0 to 4).
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(int level) {
    public static final LevelBasedPermissionSet GAMEMASTER = new LevelBasedPermissionSet(2);

    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel h && level >= h.level();
    }
}
