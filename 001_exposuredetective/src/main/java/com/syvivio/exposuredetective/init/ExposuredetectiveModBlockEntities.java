/*
 * Registers the board's block entity type, which is valid only on the board block. The supplier
 * reads ExposuredetectiveModBlocks.BOARD, so it is evaluated only when the registry is filled, not
 * at class load. build(null) passes no data-fixer type.
 */
package com.syvivio.exposuredetective.init;

import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ExposuredetectiveModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "exposuredetective");
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoardBlockEntity>> BOARD = REGISTRY.register("board",
			() -> BlockEntityType.Builder.of(BoardBlockEntity::new, ExposuredetectiveModBlocks.BOARD.get()).build(null));
}
