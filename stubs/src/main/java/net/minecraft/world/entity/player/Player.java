// Stand-in for Minecraft: a player: inventory, experience, abilities, cooldowns, drops and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    /** Stand-in extra: where `[<name>] <text>` message lines go (Main prints and records them). */
    public static Consumer<String> messageSink = System.out::println;

    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventory = new Inventory(this);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override public float getEyeHeight() { return 1.62f; }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Points to the next level: 7 + 2L below 15, 37 + 5(L-15) below 30, then 112 + 9(L-30). */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        if (experienceLevel >= 15) return 37 + (experienceLevel - 15) * 5;
        return 7 + experienceLevel * 2;
    }

    /** Adds (or with a negative amount takes) points, moving through levels as the bar fills or empties. */
    public void giveExperiencePoints(int amount) {
        totalExperience = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        long points = Math.round(experienceProgress * getXpNeededForNextLevel()) + (long) amount;
        while (points < 0 && experienceLevel > 0) {
            experienceLevel--;
            points += getXpNeededForNextLevel();
        }
        while (points >= getXpNeededForNextLevel()) {
            points -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = (float) Math.max(0, points) / getXpNeededForNextLevel();
    }

    /** Adds whole levels; the total points stay as they were unless the level drops below zero. */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    /** Drops the stack itself as an item entity at the player's eyes; it stays in the level. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        level.addFreshEntity(e);
        return e;
    }

    public void sendSystemMessage(Component message) {
        messageSink.accept("[" + gameProfile.name() + "] " + message.getString());
    }

    /** An overlay message (the action bar) prints the same way. */
    public void sendSystemMessage(Component message, boolean overlay) {
        sendSystemMessage(message);
    }

    @Override
    public void tick() {
        cooldowns.tick();
    }
}
