/*
 * Creates the block register for the exposuredetective namespace and registers the board block,
 * built by BoardBlock's no-argument constructor when the register fires.
 */
package com.syvivio.exposuredetective.init;

import com.syvivio.exposuredetective.block.BoardBlock;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ExposuredetectiveModBlocks {
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("exposuredetective");
	public static final DeferredBlock<Block> BOARD = REGISTRY.register("board", BoardBlock::new);
}
