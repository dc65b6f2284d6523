// Stand-in for Minecraft: an entity that can die; its death fires Fabric's AFTER_DEATH.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Dies once: the death event sees the killer through the source, then the body is removed. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        dead = true;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        discard();
    }
}
