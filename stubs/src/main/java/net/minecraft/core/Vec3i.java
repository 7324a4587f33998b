// Stand-in for Minecraft 1.21.1's Vec3i: an immutable integer vector with value equality and y-z-x ordering.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    // Squared distance between the two positions.
    public double distSqr(Vec3i other) {
        double dx = (double) x - other.getX();
        double dy = (double) y - other.getY();
        double dz = (double) z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.getY()) {
            return Integer.compare(y, other.getY());
        }
        if (z != other.getZ()) {
            return Integer.compare(z, other.getZ());
        }
        return Integer.compare(x, other.getX());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i other && x == other.getX() && y == other.getY() && z == other.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
