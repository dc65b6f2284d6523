// Stand-in for Minecraft: an entity with health that can die; its death fires Fabric's AFTER_DEATH.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20;
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    /** Dies once: the death event sees the killer through the source, then the body is removed. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        dead = true;
        health = 0;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        remove(RemovalReason.KILLED);
    }

    @Override
    public void kill(ServerLevel level) {
        die(new DamageSource("genericKill", null));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }
}
