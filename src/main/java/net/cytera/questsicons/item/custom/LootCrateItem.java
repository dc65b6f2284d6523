/*
 * Opens a loot crate on the server. When used, it looks up the reward table named by the crate's
 * table string in the running QuestServer's book and picks one entry with RewardTable.pick. The
 * picked stack goes into the player's inventory, and any part that doesn't fit is dropped. On the
 * client, use returns SUCCESS and does nothing, so the reward and the crate shrink happen only on
 * the server. If there is no server, no table or no entry, the player gets a red message, use
 * returns FAIL and no crate is consumed.
 */
package net.cytera.questsicons.item.custom;

import java.util.function.Consumer;

import net.cytera.questsicons.quest.RewardTable;
import net.cytera.questsicons.server.QuestServer;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Right-click to open: picks a reward from a named table, gives it to
 * the player (dropping it if the inventory is full), and consumes one crate
 * unless the player is in creative mode.
 */
public class LootCrateItem extends Item {

    /**
     * Key looked up in the book's rewardTables map on every use; it also fills the empty-crate
     * message.
     */
    private final String table;

    public LootCrateItem(Properties properties, String table) {
        super(properties);
        this.table = table;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Client side ends here with SUCCESS; everything below needs the server player and the
        // server-side QuestServer.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;

        QuestServer qs = QuestServer.get();
        // A null at any step (no server, unknown table, nothing picked) falls through to the
        // single null check below.
        RewardTable t = qs == null ? null : qs.book.rewardTables.get(table);
        RewardTable.Entry e = t == null ? null : RewardTable.pick(t.entries, sp.getRandom());
        if (e == null) {
            sp.sendSystemMessage(Component.translatable("item.questsicons.crate.empty", table)
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // Math.max keeps the reward at one item or more, so an entry count of 0 or -2 still yields
        // a stack of 1.
        ItemStack loot = e.item.stack(level.registryAccess()).copyWithCount(Math.max(1, e.count));
        // The crate shrinks only after a reward exists, so a failed open never costs a crate;
        // creative players (instabuild) keep it.
        if (!sp.getAbilities().instabuild) stack.shrink(1);

        // Name and count are read before add, because Inventory.add can shrink the loot stack as
        // it inserts it, and the message would then show the leftover.
        Component name = loot.getHoverName();
        int count = loot.getCount();
        if (!sp.getInventory().add(loot)) {
            sp.drop(loot, false, Prediction.SERVER_ONLY);
        }

        // A null player makes every nearby client hear the sound, the opener included; the
        // ServerLevel cast holds because the client returned earlier.
        level.playSound(null, sp.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 0.6f, 1.2f);
        level.playSound(null, sp.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.4f, 1.6f);
        ((ServerLevel) level).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                sp.getX(), sp.getY() + 1.0, sp.getZ(), 12, 0.4, 0.5, 0.4, 0.1);
        // The true flag shows the message on the action bar rather than in chat.
        sp.sendSystemMessage(Component.translatable("item.questsicons.crate.opened", count, name)
                .withStyle(ChatFormatting.GOLD), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag type) {
        builder.accept(Component.translatable("item.questsicons.crate.tooltip")
                .withStyle(ChatFormatting.GRAY));
    }
}
