// Stand-in for Minecraft 1.21.1's BlockHitResult: a hit on a block face at an exact location.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Unlike the game's class, there is no isInside() getter, so inside only shows in toString.
 */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "BlockHitResult[" + blockPos + " " + direction + " at " + location + (inside ? ", inside" : "") + "]";
    }
}
