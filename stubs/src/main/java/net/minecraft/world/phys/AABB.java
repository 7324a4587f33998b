// Stand-in for Minecraft 1.21.1's AABB: an axis-aligned box given by its min and max corners.
package net.minecraft.world.phys;

/**
 * Keeps only the corners, equality, hash and text; the game's AABB also has box arithmetic such as
 * move, inflate and intersects.
 */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    // Corners may be given in any order.
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB other && Double.compare(minX, other.minX) == 0 && Double.compare(minY, other.minY) == 0
                && Double.compare(minZ, other.minZ) == 0 && Double.compare(maxX, other.maxX) == 0
                && Double.compare(maxY, other.maxY) == 0 && Double.compare(maxZ, other.maxZ) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(minX);
        h = 31 * h + Double.hashCode(minY);
        h = 31 * h + Double.hashCode(minZ);
        h = 31 * h + Double.hashCode(maxX);
        h = 31 * h + Double.hashCode(maxY);
        return 31 * h + Double.hashCode(maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
