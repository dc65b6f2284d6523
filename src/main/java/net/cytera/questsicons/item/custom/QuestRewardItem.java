/*
 * Gives a random registered item when used in the main hand on the server. It builds a filtered
 * list of registry items and picks one with equal chance. One to three of it, capped by the item's
 * max stack size, go into the inventory or are dropped. Each use also sets a 20-tick cooldown,
 * plays a chime, sends a message and, outside creative mode, takes one point of durability. Client
 * calls and off-hand use return PASS and do nothing.
 */
package net.cytera.questsicons.item.custom;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class QuestRewardItem extends Item {
    public QuestRewardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        // The client must not roll its own item, and off-hand use falls through to PASS without
        // any reward.
        if (!level.isClientSide() && hand == InteractionHand.MAIN_HAND) {
            ItemStack stack = user.getItemInHand(hand);          // grab held item
            // 20 ticks is one second at the normal tick rate; the cooldown blocks reuse right
            // after a successful roll.
            user.getCooldowns().addCooldown(stack, 20);          // short cooldown

            // Randomize a normal item (exclude Air and common "cheat" items)
            List<Holder.Reference<Item>> items = BuiltInRegistries.ITEM.listElements()
                    .filter(h -> {
                        Item i = h.value();
                        // Rejects a fixed set of operator items, then any id whose path contains
                        // spawn_egg or command, e.g. chain_command_block; the list is rebuilt on
                        // every use.
                        if (i == Items.AIR || i == Items.COMMAND_BLOCK || i == Items.BARRIER || i == Items.STRUCTURE_BLOCK
                                || i == Items.JIGSAW || i == Items.DEBUG_STICK || i == Items.LIGHT
                                || i == Items.STRUCTURE_VOID) return false;
                        // exclude spawn eggs + command-ish ids
                        return !h.key().identifier().getPath().contains("spawn_egg")
                                && !h.key().identifier().getPath().contains("command");
                    })
                    .toList();

            // nextInt(size) gives each remaining item an equal chance; ordinary items such as
            // stone pass the filter, so the list is not empty.
            Item item = items.get(level.getRandom().nextInt(items.size())).value();
            // max is clamped to 1..3, so nextInt(max) gives 0..max-1 and the gift holds 1..max: a
            // sword (stack size 1) always gives 1, and a diamond (64) gives 1 to 3.
            int max = Math.min(3, Math.max(1, new ItemStack(item).getMaxStackSize())); // at most 3
            ItemStack gift = new ItemStack(item, 1 + level.getRandom().nextInt(max));

            if (!user.getInventory().add(gift)) {
                user.drop(gift, false, Prediction.SERVER_ONLY);
            }
            // Pitch is 1/(0.8..1.2), about 0.83 to 1.25, so each chime sounds slightly different.
            level.playSound(null, user.getX(), user.getY(), user.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.0f, 1.0f / (level.getRandom().nextFloat() * 0.4F + 0.8F));

            user.sendSystemMessage(Component.translatable("item.questsicons.quest_reward.received").withStyle(ChatFormatting.LIGHT_PURPLE));

            if (!user.getAbilities().instabuild) {
                // This takes one durability point and breaks the stack when durability runs out;
                // if the item has no durability, only the cooldown limits repeated use.
                stack.hurtAndBreak(1, user, hand);               // use up durability
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag type) {
        builder.accept(Component.translatable("item.questsicons.quest_reward.tooltip")
                .withStyle(ChatFormatting.YELLOW));
    }
}
