// Stand-in for Minecraft: an immutable double vector.
package net.minecraft.world.phys;

/**
 * Offers only a few of the game's vector operations.
 */
public class Vec3 {
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(Vec3 v) { return new Vec3(x + v.x, y + v.y, z + v.z); }
    public Vec3 subtract(Vec3 v) { return new Vec3(x - v.x, y - v.y, z - v.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double distanceToSqr(Vec3 v) { return subtract(v).lengthSqr(); }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
