// Stand-in for Minecraft 1.21.1's Mirror: flips across the x axis (LEFT_RIGHT) or the z axis (FRONT_BACK).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    // The rotation that mirrors a facing: LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west.
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        return switch (this) {
            case NONE -> Rotation.NONE;
            case LEFT_RIGHT -> axis == Direction.Axis.Z ? Rotation.CLOCKWISE_180 : Rotation.NONE;
            case FRONT_BACK -> axis == Direction.Axis.X ? Rotation.CLOCKWISE_180 : Rotation.NONE;
        };
    }
}
