// Stand-in for Minecraft 1.21.1's Direction: the six block faces with their axis, unit step and yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1),
    UP(0, 1, 0, Axis.Y, -1),
    NORTH(0, 0, -1, Axis.Z, 2),
    SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1),
    EAST(1, 0, 0, Axis.X, 3);

    private final Vec3i normal;
    private final Axis axis;
    // Index clockwise from SOUTH (SOUTH 0, WEST 1, NORTH 2, EAST 3); -1 for vertical faces.
    private final int horizontalIndex;

    Direction(int stepX, int stepY, int stepZ, Axis axis, int horizontalIndex) {
        this.normal = new Vec3i(stepX, stepY, stepZ);
        this.axis = axis;
        this.horizontalIndex = horizontalIndex;
    }

    // NORTH, EAST, SOUTH, WEST (clockwise seen from above).
    public static Direction[] horizontals() {
        return new Direction[]{NORTH, EAST, SOUTH, WEST};
    }

    public Axis getAxis() {
        return axis;
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    // Yaw in degrees: SOUTH 0, WEST 90, NORTH 180, EAST 270 (vertical faces wrap the -1 index to 270).
    public float toYRot() {
        return (float) ((horizontalIndex & 3) * 90);
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public enum Axis {
        X,
        Y,
        Z
    }
}
