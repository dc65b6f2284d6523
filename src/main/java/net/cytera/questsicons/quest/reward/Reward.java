package net.cytera.questsicons.quest.reward;

import java.util.List;

import net.cytera.questsicons.quest.Quest;
import net.cytera.questsicons.quest.QuestObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

/** A reward granted on completing a quest. */
public abstract class Reward extends QuestObject {
    /**
     * Null until the reward is attached to a quest; team and table lookups then fall back to their
     * defaults.
     */
    public Quest quest;

    /** Per-reward override of the book's default team reward setting; {@code null} = use the book default. */
    public Boolean teamReward;
    /** Whether claiming all rewards at once skips this reward. */
    public boolean excludeFromClaimAll;
    /** Whether this reward is claimed automatically. */
    public boolean autoClaim;

    public abstract String type();

    public void read(CompoundTag nbt) {
        readBase(nbt);
        // Three states: a missing key leaves null so the book default applies, while an explicit
        // false overrides a default of true.
        teamReward = nbt.contains("team_reward") ? nbt.getBooleanOr("team_reward", false) : null;
        excludeFromClaimAll = nbt.getBooleanOr("exclude_from_claim_all", false);
        autoClaim = nbt.getBooleanOr("auto", false);
    }

    public void write(CompoundTag nbt) {
        writeBase(nbt);
        nbt.putString("type", type());
        // Omitted when null so a read/write round trip keeps deferring to the book default.
        if (teamReward != null) nbt.putBoolean("team_reward", teamReward);
        // Both flags default to false on read, so only true needs storing.
        if (excludeFromClaimAll) nbt.putBoolean("exclude_from_claim_all", true);
        if (autoClaim) nbt.putBoolean("auto", true);
    }

    public final CompoundTag write() {
        CompoundTag t = new CompoundTag();
        write(t);
        return t;
    }

    public boolean isTeamReward() {
        // With no quest attached there is no book to consult, so the reward counts as personal.
        return teamReward != null ? teamReward : quest != null && quest.chapter.book.defaultTeamReward;
    }

    /** Rewards that need a choice are always excluded. */
    public boolean isExcludedFromClaimAll() {
        // Choice rewards cannot be claimed without a slot, so claim-all must skip them whatever
        // the flag says.
        return excludeFromClaimAll || needsChoice();
    }

    public boolean needsChoice() {
        return false;
    }

    public List<ItemStack> choices(HolderLookup.Provider registries) {
        return List.of();
    }

    protected abstract Component defaultTitle(HolderLookup.Provider registries);

    protected abstract ItemStack defaultIcon(HolderLookup.Provider registries);

    public Component title(HolderLookup.Provider registries) {
        return title.isEmpty() ? defaultTitle(registries) : text(title);
    }

    @Override
    public ItemStack displayIcon(HolderLookup.Provider registries) {
        return icon.isEmpty() ? defaultIcon(registries) : icon.stack(registries);
    }

    /** Grant the reward. {@code choice} is the slot picked for choice rewards, and unused otherwise. */
    public abstract void claim(ServerPlayer player, int choice);

    /** Gives the stack, dropping overflow at the player's feet. */
    protected static void give(ServerPlayer player, ItemStack stack) {
        // A count of zero or less skips the loop and gives nothing.
        int left = stack.getCount();
        while (left > 0) {
            // Splits into legal stacks, e.g. 100 of a 64-stack item gives 64 then 36.
            ItemStack part = stack.copyWithCount(Math.min(left, stack.getMaxStackSize()));
            left -= part.getCount();
            // Whatever the inventory could not take is dropped.
            if (!player.getInventory().add(part) || !part.isEmpty()) {
                player.drop(part, false, Prediction.SERVER_ONLY);
            }
        }
    }
}
