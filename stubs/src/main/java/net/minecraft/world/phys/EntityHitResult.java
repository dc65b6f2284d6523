// Stand-in for Minecraft: a ray's entity hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/**
 * Keeps no hit location, unlike the game.
 */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
