// Stand-in for Minecraft 1.21.1's Blocks: the vanilla blocks the host needs, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class Blocks {
    /**
     * Unlike the game, air is not made replaceable, collision-free or loot-free, and stone does
     * not require the correct tool.
     */
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of()
            .sound(SoundType.EMPTY)
            .noOcclusion()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()
            .sound(SoundType.STONE)
            .strength(1.5f, 6.0f)
            .instrument(NoteBlockInstrument.BASEDRUM)));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), block);
    }
}
