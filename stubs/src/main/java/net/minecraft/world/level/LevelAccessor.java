// Stand-in for Minecraft 1.21.1's LevelAccessor: the level as seen by block shape updates.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
