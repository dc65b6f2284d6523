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
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < best) {
                best = d;
                hit = new EntityHitResult(e, at.get());
            }
        }
        return hit;
    }
}
