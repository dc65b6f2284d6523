// Stand-in for Minecraft: the entity raycast.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the search box (other than the shooter) whose box the segment meets, closer than maxDistSq. */
    public static @Nullable EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB searchBox,
                                                               Predicate<Entity> filter, double maxDistSq) {
        double best = maxDistSq;
        EntityHitResult hit = null;
        for (Entity e : shooter.level().getEntities(shooter, searchBox, filter)) {
            Optional<Vec3> at = e.getBoundingBox().clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                hit = new EntityHitResult(e);
            }
        }
        return hit;
    }
}
