/*
 * A wall-mounted board block that holds photographs in a 3x3 grid kept by BoardBlockEntity and
 * merges its frame with neighbouring boards that face the same way. withBorders recomputes the
 * four border flags on placement, shape updates and neighbour changes, and refreshNeighbors pushes
 * the result to adjacent boards in the same plane. Clicks go through useItemOn or useWithoutItem
 * into handleInteraction, which maps the hit point to a slot and then places, removes or shows a
 * photo, or hands off to red-string linking. Linking takes two clicks: the first stores a
 * per-player Selection in a static map, and the second connects both slots. When the block is
 * removed, its connections are cleared and the strings and contents are dropped.
 */
package com.syvivio.exposuredetective.block;

import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.init.ExposuredetectiveModItems;

import io.github.mortuusars.exposure.client.gui.ClientGUI;
import io.github.mortuusars.exposure.world.item.PhotographItem;
import io.github.mortuusars.exposure.world.item.util.ItemAndStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.loading.FMLEnvironment;

public class BoardBlock extends Block implements EntityBlock {
    /**
     * Horizontal direction the board's front faces; set from the clicked face at placement.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Each border flag is true when no board with the same FACING sits on that side; all four
     * default to true, so a lone board shows a full frame.
     */
    public static final BooleanProperty BORDER_UP = BooleanProperty.create("border_up");
    public static final BooleanProperty BORDER_DOWN = BooleanProperty.create("border_down");
    public static final BooleanProperty BORDER_LEFT = BooleanProperty.create("border_left");
    public static final BooleanProperty BORDER_RIGHT = BooleanProperty.create("border_right");
    /**
     * Registry key of the photograph item, looked up lazily in resolvePhotographItem.
     */
    private static final ResourceLocation PHOTOGRAPH_ID = ResourceLocation.fromNamespaceAndPath("exposure", "photograph");
    /**
     * Side length of the photo grid, giving slots 0 to 8 numbered row by row.
     */
    private static final int GRID_SIZE = 3;
    /**
     * Pending first clicks of red-string linking, keyed by player UUID. The map is static, so it
     * is shared by every board in every level, and entries are written only on the logical server.
     */
    private static final Map<UUID, Selection> RED_STRING_SELECTIONS = new HashMap<>();
    @Nullable
    private static Item cachedPhotographItem;

    public BoardBlock() {
        // Wooden board that does not occlude neighbours and never conducts redstone.
        super(BlockBehaviour.Properties.of()
                .sound(SoundType.WOOD)
                .strength(1.0f, 10.0f)
                .noOcclusion()
                .isRedstoneConductor((bs, br, bp) -> false)
                .instrument(NoteBlockInstrument.BASS));
        // Every board starts facing NORTH with all borders shown; getStateForPlacement and
        // withBorders then adjust the state.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(BORDER_UP, true)
                .setValue(BORDER_DOWN, true)
                .setValue(BORDER_LEFT, true)
                .setValue(BORDER_RIGHT, true));
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    @Override
    public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    /**
     * A one-pixel panel on the side opposite FACING, against the block that was clicked. For
     * example, NORTH spans z 15 to 16, and the default arm covers SOUTH with z 0 to 1.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case NORTH -> box(0, 0, 15, 16, 16, 16);
            case EAST -> box(0, 0, 0, 1, 16, 16);
            case WEST -> box(15, 0, 0, 16, 16, 16);
            default -> box(0, 0, 0, 16, 16, 1);
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING, BORDER_UP, BORDER_DOWN, BORDER_LEFT, BORDER_RIGHT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking a top or bottom face falls back to NORTH, because FACING only accepts
        // horizontal directions.
        Direction facing = context.getClickedFace().getAxis() == Direction.Axis.Y
                ? Direction.NORTH
                : context.getClickedFace();
        BlockState state = defaultBlockState().setValue(FACING, facing);
        return withBorders(context.getLevel(), context.getClickedPos(), state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Recomputes all four borders whichever neighbour changed, so the returned state always
        // matches the current surroundings.
        return withBorders(level, pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Border changes are made on the server and reach clients through block updates.
        if (!level.isClientSide) {
            refreshNeighbors(level, pos, state);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
            boolean isMoving) {
        if (!level.isClientSide) {
            BlockState updated = withBorders(level, pos, state);
            if (updated != state) {
                // UPDATE_CLIENTS sends the change to clients without notifying neighbours. This
                // keeps boards refreshing one another from recursing through neighborChanged.
                level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
            }
            // Runs even when this board's own flags did not change, so boards around a changed
            // position catch up.
            refreshNeighbors(level, pos, updated);
        }
        super.neighborChanged(state, level, pos, block, fromPos, isMoving);
    }

    /**
     * Recomputes borders for the four in-plane neighbours that are boards, whatever their facing.
     * UPDATE_CLIENTS writes do not trigger neighborChanged on further blocks, so the refresh stops
     * after one ring.
     */
    private void refreshNeighbors(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        for (Direction direction : getPlaneDirections(facing)) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            if (neighborState.getBlock() == this) {
                BlockState updatedNeighbor = withBorders(level, neighborPos, neighborState);
                if (updatedNeighbor != neighborState) {
                    level.setBlock(neighborPos, updatedNeighbor, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Returns non-board states unchanged. Otherwise a border is hidden only toward a board with
     * the same FACING. For example, a NORTH board with a NORTH board to its west gets BORDER_LEFT
     * false, and a SOUTH board there would leave the border shown.
     */
    public static BlockState withBorders(LevelAccessor level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof BoardBlock)) {
            return state;
        }
        Direction facing = state.getValue(FACING);
        return state
                .setValue(BORDER_UP, !hasConnectedBoard(level, pos.above(), facing))
                .setValue(BORDER_DOWN, !hasConnectedBoard(level, pos.below(), facing))
                .setValue(BORDER_LEFT, !hasConnectedBoard(level, pos.relative(getLeftDirection(facing)), facing))
                .setValue(BORDER_RIGHT, !hasConnectedBoard(level, pos.relative(getRightDirection(facing)), facing));
    }

    private static boolean hasConnectedBoard(LevelAccessor level, BlockPos neighborPos, Direction facing) {
        BlockState neighbor = level.getBlockState(neighborPos);
        return neighbor.getBlock() instanceof BoardBlock && neighbor.getValue(FACING) == facing;
    }

    /**
     * Left is the counter-clockwise neighbour of FACING (NORTH gives WEST). The default arm is
     * only reached for vertical directions, which FACING cannot hold.
     */
    private static Direction getLeftDirection(Direction facing) {
        return switch (facing) {
            case NORTH -> Direction.WEST;
            case EAST -> Direction.NORTH;
            case WEST -> Direction.SOUTH;
            case SOUTH -> Direction.EAST;
            default -> Direction.WEST;
        };
    }

    /**
     * Right is the clockwise neighbour of FACING (NORTH gives EAST), mirroring getLeftDirection.
     */
    private static Direction getRightDirection(Direction facing) {
        return switch (facing) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case WEST -> Direction.NORTH;
            case SOUTH -> Direction.WEST;
            default -> Direction.EAST;
        };
    }

    /**
     * The four neighbours that lie in the board's plane: above, below and both sides.
     */
    private static Direction[] getPlaneDirections(Direction facing) {
        return new Direction[]{Direction.UP, Direction.DOWN, getLeftDirection(facing), getRightDirection(facing)};
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirrorIn) {
        // A mirror becomes the rotation it implies for the current facing and is applied through
        // rotate.
        return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // NONE passes to default interaction, which calls useWithoutItem with an empty hand. Any
        // other action is a success: sidedSuccess gives SUCCESS on the client and CONSUME on the
        // server.
        var action = handleInteraction(state, level, pos, player, hand, stack, hit);
        if (action == BoardAction.NONE) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // A null hand marks an item-less click. handleInteraction treats it as an empty hand and
        // never shrinks a stack for it.
        var action = handleInteraction(state, level, pos, player, null, ItemStack.EMPTY, hit);
        if (action == BoardAction.NONE) {
            return InteractionResult.PASS;
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level worldIn, BlockPos pos) {
        BlockEntity tileEntity = worldIn.getBlockEntity(pos);
        // The block entity acts as the menu when it implements MenuProvider; otherwise there is no
        // menu.
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BoardBlockEntity(pos, state);
    }

    @Override
    public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        // Block events are forwarded to the block entity; the result is false when there is none.
        super.triggerEvent(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.getBlockEntity(pos);
        return blockEntity != null && blockEntity.triggerEvent(eventID, eventParam);
    }

    @Override
    public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only runs when the block itself is replaced, not for state-only changes such as border
        // flag updates.
        if (state.getBlock() != newState.getBlock()) {
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof BoardBlockEntity be) {
                // Connections are cleared before the contents drop. Red string is returned in the
                // number removeAllConnections reports, and comparators are then told the output
                // changed.
                int removedStrings = be.removeAllConnections(world);
                dropStrings(world, pos, removedStrings);
                Containers.dropContents(world, pos, be);
                world.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(state, world, pos, newState, isMoving);
        }
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState blockState, Level world, BlockPos pos) {
        BlockEntity tileentity = world.getBlockEntity(pos);
        if (tileentity instanceof BoardBlockEntity be) {
            // Comparator strength follows how full the board's container is.
            return AbstractContainerMenu.getRedstoneSignalFromContainer(be);
        }
        return 0;
    }

    private static boolean isPhotograph(ItemStack stack) {
        Item photograph = resolvePhotographItem();
        // False for every stack when the photograph item is not registered.
        return photograph != null && stack.is(photograph);
    }

    private static boolean isRedString(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ExposuredetectiveModItems.RED_STRING.get());
    }

    @Nullable
    private static Item resolvePhotographItem() {
        if (cachedPhotographItem == null) {
            cachedPhotographItem = BuiltInRegistries.ITEM.getOptional(PHOTOGRAPH_ID).orElse(null);
        }
        return cachedPhotographItem;
    }

    // Maps the hit point on the board face to a slot of the 3x3 grid, row by row from the top.
    private static int getSlotFromHit(BlockState state, BlockHitResult hit) {
        // Converts the world-space hit into block-local coordinates, each from 0 to 1.
        Vec3 location = hit.getLocation().subtract(hit.getBlockPos().getX(), hit.getBlockPos().getY(), hit.getBlockPos().getZ());
        double horizontal = getHorizontalCoordinate(state.getValue(FACING), location);
        // Flips y so row 0 is the top of the board.
        double vertical = 1.0d - clamp01(location.y);
        // Example: a NORTH board hit at local x 0.2, y 0.9 gives horizontal 0.8 and column 2, and
        // vertical 0.1 and row 0, so slot 2.
        int column = Mth.clamp((int) (horizontal * GRID_SIZE), 0, GRID_SIZE - 1);
        int row = Mth.clamp((int) (vertical * GRID_SIZE), 0, GRID_SIZE - 1);
        return row * GRID_SIZE + column;
    }

    /**
     * Measures the hit from the left edge as seen by someone facing the board's front. For
     * example, a NORTH board is viewed looking south, so larger x lies toward the viewer's left
     * and is inverted.
     */
    private static double getHorizontalCoordinate(Direction facing, Vec3 location) {
        return switch (facing) {
            case NORTH -> 1.0d - clamp01(location.x);
            case EAST -> 1.0d - clamp01(location.z);
            case WEST -> clamp01(location.z);
            case SOUTH -> clamp01(location.x);
            default -> clamp01(location.x);
        };
    }

    /**
     * The 0.999 cap keeps value times GRID_SIZE below 3, so a hit exactly on an edge still lands
     * in the last column or row.
     */
    private static double clamp01(double value) {
        return Mth.clamp(value, 0.0d, 0.999d);
    }

    /**
     * Callers only tell NONE apart from the rest; every other value counts as a handled click on
     * both sides.
     */
    private enum BoardAction {
        NONE,
        PLACED,
        REMOVED,
        VIEWED,
        LINKING,
        LINKED,
        STRING_REMOVED
    }

    /**
     * Checks in order: red string, then a photo placed into an empty slot, then a stored photo. A
     * stored photo is cleared of strings, taken out or viewed. The client returns the same action
     * as the server without changing anything, so both sides agree on success.
     */
    private static BoardAction handleInteraction(BlockState state, Level level, BlockPos pos, Player player,
            @Nullable InteractionHand hand, ItemStack held, BlockHitResult hit) {
        BlockEntity entity = level.getBlockEntity(pos);
        if (!(entity instanceof BoardBlockEntity board)) {
            return BoardAction.NONE;
        }
        int slot = getSlotFromHit(state, hit);
        // Guards against a container with fewer slots than the nine the grid can produce.
        if (slot < 0 || slot >= board.getContainerSize()) {
            return BoardAction.NONE;
        }

        boolean holdingPhotograph = isPhotograph(held);
        boolean holdingRedString = isRedString(held);
        ItemStack stored = board.getItem(slot);

        if (holdingRedString) {
            return handleRedStringInteraction(state, level, pos, player, hand, board, slot);
        }

        if (holdingPhotograph && stored.isEmpty()) {
            if (!level.isClientSide) {
                // Exactly one photo is stored, as a copy. The held stack shrinks only for a real
                // hand outside creative mode.
                ItemStack placed = held.copy();
                placed.setCount(1);
                board.setItem(slot, placed);
                // Gives each placed photo a random tilt.
                board.setRotation(slot, randomRotation(level));
                board.setChanged();
                sync(level, pos, state);
                if (hand != null && !player.getAbilities().instabuild) {
                    held.shrink(1);
                }
            }
            return BoardAction.PLACED;
        }

        if (!stored.isEmpty()) {
            boolean emptyHand = hand == null || held.isEmpty();
            // A photo with strings attached needs two sneaking empty-hand clicks: the first strips
            // its strings and the second takes the photo.
            if (emptyHand && player.isShiftKeyDown() && board.hasConnections(slot)) {
                if (!level.isClientSide) {
                    int removed = board.clearConnections(level, slot);
                    dropStrings(level, pos, removed);
                    sync(level, pos, state);
                }
                return BoardAction.STRING_REMOVED;
            }
            if (canRemovePhoto(player, hand, held, board, slot)) {
                if (!level.isClientSide) {
                    ItemStack extracted = stored.copy();
                    // When the inventory is full, the photo is dropped at the player instead of
                    // being lost.
                    if (!player.addItem(extracted)) {
                        player.drop(extracted, false);
                    }
                    board.setItem(slot, ItemStack.EMPTY);
                    board.setRotation(slot, 0.0f);
                    board.setChanged();
                    sync(level, pos, state);
                }
                return BoardAction.REMOVED;
            }
            // Viewing only opens a screen on the client; the server still reports VIEWED so the
            // click counts as handled.
            if (level.isClientSide) {
                openPhotographScreen(stored);
            }
            return BoardAction.VIEWED;
        }
        return BoardAction.NONE;
    }

    private static BoardAction handleRedStringInteraction(BlockState state, Level level, BlockPos pos, Player player,
            @Nullable InteractionHand hand, BoardBlockEntity board, int slot) {
        // Red string on an empty slot does nothing. Sneaking clears that slot's strings and
        // cancels any pending selection.
        ItemStack stored = board.getItem(slot);
        if (stored.isEmpty()) {
            return BoardAction.NONE;
        }
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                int removed = board.clearConnections(level, slot);
                dropStrings(level, pos, removed);
                sync(level, pos, state);
                clearSelection(player);
            }
            return BoardAction.STRING_REMOVED;
        }
        // The client only reports LINKING; all selection state is kept on the server.
        if (level.isClientSide) {
            return BoardAction.LINKING;
        }
        Selection selection = RED_STRING_SELECTIONS.get(player.getUUID());
        if (selection == null) {
            RED_STRING_SELECTIONS.put(player.getUUID(), new Selection(level.dimension(), pos, slot));
            return BoardAction.LINKING;
        }
        // Clicking the selected slot again cancels the selection. The comparison checks position
        // and slot but not dimension.
        if (selection.pos().equals(pos) && selection.slot() == slot) {
            clearSelection(player);
            return BoardAction.LINKING;
        }
        // The first board may have been broken or its photo removed since it was selected, so both
        // are rechecked; a board selected in another dimension is out of reach.
        BlockEntity otherEntity = selection.dimension() == level.dimension() ? level.getBlockEntity(selection.pos()) : null;
        if (!(otherEntity instanceof BoardBlockEntity other)) {
            clearSelection(player);
            return BoardAction.NONE;
        }
        if (board.getItem(slot).isEmpty() || other.getItem(selection.slot()).isEmpty()) {
            clearSelection(player);
            return BoardAction.NONE;
        }
        // Board entities can be gone or replaced by the time of the second click, so this decides
        // whether the second board is still a valid target.
        if (!canLinkBoards(state, board, pos, selection.pos(), other)) {
            clearSelection(player);
            return BoardAction.NONE;
        }
        // Both boards record the link, and both calls always run. The link counts if either side
        // added it, and one red string is used for the pair.
        boolean linked = board.addConnection(slot, selection.pos(), selection.slot());
        linked |= other.addConnection(selection.slot(), pos, slot);
        if (linked) {
            consumeRedString(player, hand);
            sync(level, pos, state);
            // Falls back to the level's state when the block entity has none cached.
            BlockState otherState = other.getBlockState();
            if (otherState == null) {
                otherState = level.getBlockState(selection.pos());
            }
            sync(level, selection.pos(), otherState);
        }
        // Every second click, linked or not, ends the selection.
        clearSelection(player);
        return linked ? BoardAction.LINKED : BoardAction.NONE;
    }

    /**
     * Two slots on the same board can always be linked. Otherwise both boards must face the same
     * way, judged by the first board's state, and be less than 3 blocks apart. For example,
     * offsets of (2,2,0) give a squared distance of 8 and pass, while (3,0,0) gives 9 and fails.
     */
    private static boolean canLinkBoards(BlockState state, BoardBlockEntity first, BlockPos firstPos, BlockPos secondPos,
            BoardBlockEntity second) {
        if (firstPos.equals(secondPos)) {
            return true;
        }
        BlockState secondState = second.getBlockState();
        if (secondState == null) {
            return false;
        }
        if (state.getValue(FACING) != secondState.getValue(FACING)) {
            return false;
        }
        return firstPos.distSqr(secondPos) < 9.0d;
    }

    private static void clearSelection(Player player) {
        RED_STRING_SELECTIONS.remove(player.getUUID());
    }

    private static void sync(Level level, BlockPos pos, BlockState state) {
        // Posts a client update with the state unchanged. It is called after every change to a
        // board's slots or connections.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    private static float randomRotation(Level level) {
        // Tilt in degrees, uniformly in [-5, 5).
        return level.random.nextFloat() * 10.0f - 5.0f;
    }

    private static boolean canRemovePhoto(Player player, @Nullable InteractionHand hand, ItemStack held,
            BoardBlockEntity board, int slot) {
        boolean emptyHand = hand == null || held.isEmpty();
        // Only a sneaking empty-hand click may remove a photo, and only once none of its strings
        // remain.
        return emptyHand && player.isShiftKeyDown() && !board.hasConnections(slot) && !board.getItem(slot).isEmpty();
    }

    private static void consumeRedString(Player player, @Nullable InteractionHand hand) {
        // Creative players and item-less clicks keep their string.
        if (hand == null || player.getAbilities().instabuild) {
            return;
        }
        // Rereads the hand instead of trusting the earlier stack, and shrinks it only if it is
        // still red string.
        ItemStack stack = player.getItemInHand(hand);
        if (!isRedString(stack)) {
            return;
        }
        stack.shrink(1);
        if (stack.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
    }

    private static void dropStrings(Level level, BlockPos pos, int count) {
        // No-op for zero or negative counts and on the client. Otherwise one stack of red string
        // is dropped at the block centre.
        if (count <= 0 || level.isClientSide) {
            return;
        }
        ItemStack drop = new ItemStack(ExposuredetectiveModItems.RED_STRING.get(), count);
        Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
    }

    private static void openPhotographScreen(ItemStack stack) {
        // Returns early outside a client distribution, so the client-only screen method is never
        // reached on a dedicated server.
        if (!FMLEnvironment.dist.isClient()) {
            return;
        }
        if (!(stack.getItem() instanceof PhotographItem)) {
            return;
        }
        // The screen gets a copy, not the stack stored in the board.
        openPhotographScreenClient(stack.copy());
    }

    @OnlyIn(Dist.CLIENT)
    private static void openPhotographScreenClient(ItemStack stack) {
        ItemAndStack<PhotographItem> entry = new ItemAndStack<>(stack);
        ClientGUI.openPhotographScreen(List.of(entry));
    }

    /**
     * A player's first linking click: the dimension, board position and slot it refers to.
     */
    private record Selection(ResourceKey<Level> dimension, BlockPos pos, int slot) {}
}
