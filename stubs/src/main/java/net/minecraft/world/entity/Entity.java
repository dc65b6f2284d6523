// Stand-in for Minecraft: anything placed in a level, with position, look direction and bounding box.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;

    private final EntityType<?> type;
    private final int id = ++lastId;
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position().distanceToSqr(v); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        if (to != level) {
            level.removeEntity(this);
            level = to;
            to.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.max(-90, Math.min(90, xRot));
    }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** Yaw 0 looks south (+Z), 90 west (-X); pitch 90 looks straight down. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here; the game blends the previous and current rotation by it,
        // and this stub keeps no previous rotation.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double c = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, -Math.sin(pitch), Math.cos(yaw) * c);
    }

    /** The block looked at within range (fluids are not in the stand-in's world). */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        return level.clipBlocks(eye, eye.add(getViewVector(partialTick).scale(range)));
    }

    public boolean isSpectator() { return false; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /**
     * Empty here, unlike the game, whose entity tick runs the base per-tick updates such as fire
     * and air supply.
     */
    public void tick() {}

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }
}
