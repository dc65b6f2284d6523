/*
 * Item that asks the running QuestServer to open the quest book for the server player who uses it,
 * and shows a fixed gray translation line as its tooltip.
 */
package net.cytera.questsicons.item.custom;

import java.util.function.Consumer;

import net.cytera.questsicons.server.QuestServer;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Right-click to open the quest book.
 */
public class QuestBookItem extends Item {

    public QuestBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On the client, or when no QuestServer is running, nothing happens, yet SUCCESS is still
        // returned so the use counts as handled on both sides.
        if (player instanceof ServerPlayer sp && QuestServer.get() != null) {
            QuestServer.get().openBook(sp);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag type) {
        // The tooltip is the same for every stack and ignores the context and flag.
        builder.accept(Component.translatable("item.questsicons.quest_book.tooltip")
                .withStyle(ChatFormatting.GRAY));
    }
}
