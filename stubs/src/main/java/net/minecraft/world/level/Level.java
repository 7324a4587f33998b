// Stand-in for Minecraft 1.21.1's Level: block states, block entities and entities of one side, with the game's block update rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    // Order in which neighbours hear of a change (flag 1) and have their shapes updated.
    private static final Direction[] NEIGHBOUR_ORDER = {
        Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH
    };
    private static final Direction[] SHAPE_UPDATE_ORDER = {
        Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP
    };
    private static final int MAX_UPDATE_DEPTH = 512;

    public final boolean isClientSide;
    public final RandomSource random;

    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockPos> sentBlockUpdates = new ArrayList<>();
    private final List<BlockPos> outputSignalUpdates = new ArrayList<>();

    public Level(boolean clientSide, long seed) {
        this.isClientSide = clientSide;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    // The stand-in models one dimension, the overworld.
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        // Unlike the game, there is no height limit and no void air; unset positions read as plain
        // air.
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // Drops the block entity at pos, marking it removed.
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /**
     * Flags: 1 tells the six neighbours (neighborChanged), 2 sends the change to clients, 4 (with 2) skips that on
     * the client, 16 skips the neighbours' shape updates, 32 keeps shape updates from dropping items, 64 means moved
     * by a piston. Returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    private boolean setBlock(BlockPos pos, BlockState state, int flags, int depthLeft) {
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & 64) != 0;
        if (state.isAir()) {
            states.remove(at);
        } else {
            states.put(at, state);
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        // As in the game, the old block's removal and the new block's placement hooks run on the server only.
        if (!isClientSide) {
            old.onRemove(this, at, state, moved);
        }
        if (blockChanged) {
            removeBlockEntity(at);
        }
        if (!isClientSide) {
            state.onPlace(this, at, old, moved);
        }
        if (getBlockState(at) != state) {
            // A hook already replaced the state; that change did its own updates.
            return true;
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(at);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntity.clearRemoved();
                    blockEntities.put(at, blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & 2) != 0 && (!isClientSide || (flags & 4) == 0)) {
            sendBlockUpdated(at, old, state, flags);
        }
        if ((flags & 1) != 0) {
            // Unlike the game, which queues neighbour updates, each neighborChanged runs at once,
            // nested inside this call.
            for (Direction direction : NEIGHBOUR_ORDER) {
                BlockPos neighbourPos = at.relative(direction);
                getBlockState(neighbourPos).neighborChanged(this, neighbourPos, old.getBlock(), at, false);
            }
            if (!isClientSide && state.hasAnalogOutputSignal()) {
                updateNeighbourForOutputSignal(at, state.getBlock());
            }
        }
        if ((flags & 16) == 0 && depthLeft > 0) {
            // Unlike the game, indirect neighbour shape updates are not run.
            updateNeighbourShapes(at, state, flags & ~(1 | 32), flags, depthLeft - 1);
        }
        return true;
    }

    // Each neighbour recomputes its state against the new one; changed neighbours are set (or broken when they turn to air).
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int neighbourFlags, int flags, int depthLeft) {
        for (Direction direction : SHAPE_UPDATE_ORDER) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = getBlockState(neighbourPos);
            BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
            if (updated == neighbour) {
                continue;
            }
            if (updated.isAir()) {
                if (!isClientSide) {
                    destroyBlock(neighbourPos, (flags & 32) == 0, depthLeft);
                }
            } else {
                setBlock(neighbourPos, updated, neighbourFlags, depthLeft);
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, MAX_UPDATE_DEPTH);
    }

    // Sets air; on the server, when drop is set, the block's item drops at the position.
    private boolean destroyBlock(BlockPos pos, boolean drop, int depthLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && !isClientSide) {
            // Unlike the game, this drops the block's own item, not its loot.
            ItemStack stack = new ItemStack(state.getBlock().asItem());
            if (!stack.isEmpty()) {
                Containers.dropItemStack(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            }
        }
        // Unlike the game, this always sets air, never the fluid that was in the block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, depthLeft);
    }

    // Records that the block at pos was sent to clients.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sentBlockUpdates.add(pos.immutable());
    }

    // Records that comparators next to pos should re-read their signal.
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        outputSignalUpdates.add(pos.immutable());
    }

    public boolean addFreshEntity(Entity entity) {
        // Unlike the game, this always succeeds, even for an entity already added.
        entities.add(entity);
        return true;
    }

    // The entities of the given class that are still in the level.
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved()) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // Host readers.
    public List<BlockPos> sentBlockUpdates() {
        return Collections.unmodifiableList(sentBlockUpdates);
    }

    public List<BlockPos> outputSignalUpdates() {
        return Collections.unmodifiableList(outputSignalUpdates);
    }
}
