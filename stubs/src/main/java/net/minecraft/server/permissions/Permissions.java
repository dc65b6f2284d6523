// Stand-in for Minecraft: the command permissions by op level.
package net.minecraft.server.permissions;

public final class Permissions {
    private Permissions() {}

    public static final Permission COMMANDS_GAMEMASTER = new Permission.HasCommandLevel(2);
}
