// Stand-in for Minecraft 1.21.1's Containers: drops a container's or a stack's items into the level as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    // Item entities start this far inside the block cell's sides.
    private static final double MARGIN = 0.125;

    private Containers() {
    }

    // Drops every slot's stack at the block; the container's stacks are used up.
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(slot));
        }
    }

    // Spawns the stack at a random spot of the block cell holding (x, y, z), in pieces of 10 to 30 items; the stack is used up.
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        RandomSource random = level.random;
        double spawnX = Math.floor(x) + MARGIN + random.nextDouble() * (1.0 - 2 * MARGIN);
        double spawnY = Math.floor(y) + random.nextDouble() * (1.0 - 2 * MARGIN);
        double spawnZ = Math.floor(z) + MARGIN + random.nextDouble() * (1.0 - 2 * MARGIN);
        while (!stack.isEmpty()) {
            int count = Math.min(stack.getCount(), 10 + random.nextInt(21));
            ItemStack piece = stack.copyWithCount(count);
            stack.shrink(count);
            // Pieces get no motion here; the game gives each one a small random velocity.
            level.addFreshEntity(new ItemEntity(level, spawnX, spawnY, spawnZ, piece));
        }
    }
}
