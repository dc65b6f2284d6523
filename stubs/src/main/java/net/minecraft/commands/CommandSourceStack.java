// Stand-in for Minecraft: who runs a command, where, with which permissions, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.translatableWithFallback("permissions.requires.player", "A player is required to run this command here"));

    private final @Nullable Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;

    public CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, PermissionSet permissions,
                              String textName, Component displayName, MinecraftServer server, boolean silent) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(PermissionSet permissions) {
        return new CommandSourceStack(entity, position, level, permissions, textName, displayName, server, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(entity, position, level, permissions, textName, displayName, server, true);
    }

    public PermissionSet permissions() { return permissions; }

    public boolean hasPermission(int level) {
        return permissions.hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(level)));
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public @Nullable Entity getEntity() { return entity; }
    public Component getDisplayName() { return displayName; }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Feedback to the source (not when silent). Passing it on to other ops is left out. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    /** To the player, or for the server console as `[Server] <text>`. */
    public void sendSystemMessage(Component message) {
        if (entity instanceof Player p) p.sendSystemMessage(message);
        else if (entity == null) Player.messageSink.accept("[" + textName + "] " + message.getString());
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().name()).toList();
    }
}
