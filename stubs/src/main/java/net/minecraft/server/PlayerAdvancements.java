// Stand-in for Minecraft: one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerAdvancements {
    private static final Logger LOG = LoggerFactory.getLogger("PlayerAdvancements");
    private final ServerPlayer player;
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress(holder.value()));
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        if (!p.grantProgress(criterion)) return false;
        // Completing only logs here; the game also grants the rewards and announces the
        // advancement.
        if (p.isDone()) LOG.info("{} has made the advancement [{}]", player.getGameProfile().name(), holder.id());
        return true;
    }
}
