// Stand-in for Minecraft: what caused damage: the entity (the killer) if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final @Nullable Entity causingEntity;

    public DamageSource(@Nullable Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public @Nullable Entity getEntity() { return causingEntity; }
}
