// Stand-in for Minecraft: who runs a command, with which permissions, and where its feedback goes (always a player here).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final LevelBasedPermissionSet permissions;
    private final boolean silent;

    public CommandSourceStack(ServerPlayer player, LevelBasedPermissionSet permissions, boolean silent) {
        this.player = player;
        this.permissions = permissions;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(LevelBasedPermissionSet permissions) {
        return new CommandSourceStack(player, permissions, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(player, permissions, true);
    }

    public boolean hasPermission(int level) {
        return permissions.level() >= level;
    }

    public MinecraftServer getServer() { return player.getServer(); }
    public ServerLevel getLevel() { return player.level(); }
    public Vec3 getPosition() { return player.position(); }
    public Entity getEntity() { return player; }
    /**
     * Never throws here and just returns the player the source was built with, even if that is
     * null, while the game's version throws a command error when the source's entity is not a
     * player.
     */
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { return player; }

    /** Feedback to the source (not when silent). Passing it on to other ops is left out. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) player.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return getServer().getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().name()).toList();
    }
}
