/*
 * A wall-mounted board keeps photographs in a 3x3 grid of slots and lets players join photos with
 * red string. Both use handlers send every click to handleInteraction, which turns the hit point
 * into a slot with getSlotFromHit. Red string goes to a two-click linking flow: the first click is
 * stored in a static per-player map, and the second click adds a connection on both boards. A
 * photograph goes into an empty slot. Sneaking with an empty hand takes off strings or the photo,
 * and any other click opens the photo viewer on the client. Changes are made only on the server
 * and then pushed to clients with sync. Breaking the block drops its strings and its contents.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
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
         * The vanilla horizontal facing property. Placement only ever sets horizontal values, and
         * the facing decides both the thin collision slab and how the hit point is read as a
         * column.
         */
        public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
        /**
         * Points to the photograph item from the exposure namespace; resolvePhotographItem looks
         * it up and caches it.
         */
        private static final ResourceLocation PHOTOGRAPH_ID = ResourceLocation.fromNamespaceAndPath("exposure", "photograph");
        /**
         * Gives 9 slots, numbered 0 to 8 in row-major order, as produced by getSlotFromHit.
         */
        private static final int GRID_SIZE = 3;
        // First slot picked by each player while linking photos with red string (server side only)
        private static final Map<UUID, Selection> RED_STRING_SELECTIONS = new HashMap<>();
        /**
         * Stays null until the registry has the item. While it is null, each call tries the lookup
         * again.
         */
        @Nullable
        private static Item cachedPhotographItem;
        /**
         * The outcome of handleInteraction. Callers only tell NONE (pass the interaction on) apart
         * from any other value (report success).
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
         * Wooden board that is not a redstone conductor and does not occlude neighbours. It faces
         * north until placement picks a facing.
         */
        public BoardBlock() {
                super(Properties.of().sound(SoundType.WOOD).strength(1f, 10).noOcclusion()
                                .isRedstoneConductor((bs, br, bp) -> false)
                                .instrument(NoteBlockInstrument.BASS));
                registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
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

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
                // Each case is a one-pixel slab on the side opposite the facing, touching the
                // supporting block. For example, SOUTH, placed on a south face, gives z 0 to 1,
                // next to the block to its north. NORTH and the unused vertical facings fall to z
                // 15 to 16.
                return switch (state.getValue(FACING)) {
                        case SOUTH -> box(0, 0, 0, 16, 16, 1);
                        case WEST -> box(15, 0, 0, 16, 16, 16);
                        case EAST -> box(0, 0, 0, 1, 16, 16);
                        default -> box(0, 0, 15, 16, 16, 16);
                };
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                super.createBlockStateDefinition(builder);
                builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
                // A click on a floor or ceiling cannot give a wall facing, so the board falls back
                // to NORTH. Otherwise it faces the way the clicked face points.
                if (context.getClickedFace().getAxis() == Direction.Axis.Y) {
                        return super.getStateForPlacement(context).setValue(FACING, Direction.NORTH);
                }
                return super.getStateForPlacement(context).setValue(FACING, context.getClickedFace());
        }

        @Override
        public BlockState rotate(BlockState state, Rotation rot) {
                return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
        }

        @Override
        public BlockState mirror(BlockState state, Mirror mirrorIn) {
                // Mirroring is expressed as the rotation that the mirror applies to the current
                // facing.
                return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
        }

        @Override
        protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
                // When the held item has no use here, PASS_TO_DEFAULT_BLOCK_INTERACTION lets the
                // game go on to useWithoutItem.
                BoardAction action = handleInteraction(state, level, pos, player, hand, stack, hit);
                if (action == BoardAction.NONE) {
                        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
                // A null hand marks an empty-hand use. The handlers treat it as holding nothing
                // and never shrink a stack for it.
                BoardAction action = handleInteraction(state, level, pos, player, null, ItemStack.EMPTY, hit);
                if (action == BoardAction.NONE) {
                        return InteractionResult.PASS;
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
        }

        @Override
        public MenuProvider getMenuProvider(BlockState state, Level worldIn, BlockPos pos) {
                // Opens whatever menu the block entity provides, if it implements MenuProvider.
                BlockEntity tileEntity = worldIn.getBlockEntity(pos);
                return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return new BoardBlockEntity(pos, state);
        }

        @Override
        public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
                // Block events such as container open and close animations are passed on to the
                // block entity.
                super.triggerEvent(state, world, pos, eventID, eventParam);

                BlockEntity blockEntity = world.getBlockEntity(pos);
                return blockEntity != null && blockEntity.triggerEvent(eventID, eventParam);
        }

        @Override
        public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
                // Runs only when the block is really replaced, not on a change of its own state
                // such as rotation. A facing change must not drop the photos.
                if (state.getBlock() != newState.getBlock()) {
                        BlockEntity blockEntity = world.getBlockEntity(pos);
                        if (blockEntity instanceof BoardBlockEntity be) {
                                // Connections are removed before the contents drop. The count
                                // returned is given back as that many red string items.
                                int removedStrings = be.removeAllConnections(world);
                                dropStrings(world, pos, removedStrings);
                                Containers.dropContents(world, pos, be);
                                // Comparators next to the board lose their signal once the
                                // contents are gone.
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
                        // The comparator output follows how full the board's container is, using
                        // the vanilla container formula.
                        return AbstractContainerMenu.getRedstoneSignalFromContainer(be);
                }
                return 0;
        }

        private static boolean isPhotograph(ItemStack stack) {
                Item photograph = resolvePhotographItem();
                // Returns false for every stack while the photograph item is not registered.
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

        // Maps the hit point on the board face to a slot of the 3x3 grid, row-major from the top left
        private static int getSlotFromHit(BlockState state, BlockHitResult hit) {
                // Turns the hit into coordinates local to the block, 0 to 1 on each axis. For
                // example, on a NORTH board a hit at local x 0.2 and y 0.8 gives horizontal 0.8
                // (column int(2.4) = 2) and vertical 0.2 (row int(0.6) = 0), which is slot 2.
                Vec3 location = hit.getLocation().subtract(hit.getBlockPos().getX(), hit.getBlockPos().getY(), hit.getBlockPos().getZ());
                double horizontal = getHorizontalCoordinate(state.getValue(FACING), location);
                // Y is flipped so that row 0 is the top row.
                double vertical = 1.0 - clamp01(location.y);
                int column = Mth.clamp((int) (horizontal * GRID_SIZE), 0, GRID_SIZE - 1);
                int row = Mth.clamp((int) (vertical * GRID_SIZE), 0, GRID_SIZE - 1);
                return row * GRID_SIZE + column;
        }

        private static double getHorizontalCoordinate(Direction facing, Vec3 location) {
                // Chooses the axis that runs along the board face and flips it where needed, so
                // the value grows left to right for a player facing the board.
                return switch (facing) {
                        case NORTH -> 1.0 - clamp01(location.x);
                        case SOUTH -> clamp01(location.x);
                        case WEST -> clamp01(location.z);
                        case EAST -> 1.0 - clamp01(location.z);
                        default -> clamp01(location.x);
                };
        }

        private static double clamp01(double value) {
                // The upper bound 0.999 keeps a hit exactly on the far edge (1.0) from scaling to
                // index 3.
                return Mth.clamp(value, 0.0, 0.999);
        }

        private static BoardAction handleInteraction(BlockState state, Level level, BlockPos pos, Player player,
                        @Nullable InteractionHand hand, ItemStack held, BlockHitResult hit) {
                BlockEntity entity = level.getBlockEntity(pos);
                if (!(entity instanceof BoardBlockEntity board)) {
                        return BoardAction.NONE;
                }

                int slot = getSlotFromHit(state, hit);
                // Guards against a container with fewer slots than the 9 cells of the grid.
                if (slot < 0 || slot >= board.getContainerSize()) {
                        return BoardAction.NONE;
                }

                boolean holdingPhotograph = isPhotograph(held);
                boolean holdingRedString = isRedString(held);
                ItemStack stored = board.getItem(slot);

                // Red string is checked first, so it takes over even on an empty slot, where the
                // string handler returns NONE.
                if (holdingRedString) {
                        return handleRedStringInteraction(state, level, pos, player, hand, board, slot);
                }

                // Runs on both sides so the client also reports success. Only the server copies
                // one item into the slot and shrinks the held stack. Creative players keep their
                // stack.
                if (holdingPhotograph && stored.isEmpty()) {
                        if (!level.isClientSide) {
                                ItemStack placed = held.copy();
                                placed.setCount(1);
                                board.setItem(slot, placed);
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
                        // Sneaking with an empty hand clears strings before anything else. A photo
                        // with connections only comes off after its strings have been cleared by a
                        // second sneak click.
                        boolean emptyHand = hand == null || held.isEmpty();
                        if (emptyHand && player.isShiftKeyDown()) {
                                if (board.hasConnections(slot)) {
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
                                                // If the inventory is full, the photo is dropped at
                                                // the player instead of being lost.
                                                if (!player.addItem(extracted)) {
                                                        player.drop(extracted, false);
                                                }
                                                board.setItem(slot, ItemStack.EMPTY);
                                                board.setRotation(slot, 0f);
                                                board.setChanged();
                                                sync(level, pos, state);
                                        }
                                        return BoardAction.REMOVED;
                                }
                        }
                        // Any other click on an occupied slot views the photo, including a click
                        // while holding another photograph. The screen opens only on the client,
                        // but both sides return VIEWED.
                        if (level.isClientSide) {
                                openPhotographScreen(stored);
                        }
                        return BoardAction.VIEWED;
                }

                return BoardAction.NONE;
        }

        private static BoardAction handleRedStringInteraction(BlockState state, Level level, BlockPos pos, Player player,
                        @Nullable InteractionHand hand, BoardBlockEntity board, int slot) {
                ItemStack stored = board.getItem(slot);
                if (stored.isEmpty()) {
                        return BoardAction.NONE;
                }

                // Sneaking with string clears this slot's connections and also cancels any pending
                // selection.
                if (player.isShiftKeyDown()) {
                        if (!level.isClientSide) {
                                int removed = board.clearConnections(level, slot);
                                dropStrings(level, pos, removed);
                                sync(level, pos, state);
                                clearSelection(player);
                        }
                        return BoardAction.STRING_REMOVED;
                }

                // The client only reports success. The selection map and all linking logic exist
                // only on the server.
                if (level.isClientSide) {
                        return BoardAction.LINKING;
                }

                Selection selection = RED_STRING_SELECTIONS.get(player.getUUID());
                if (selection == null) {
                        RED_STRING_SELECTIONS.put(player.getUUID(), new Selection(pos, slot));
                        return BoardAction.LINKING;
                }

                // Clicking the already-selected slot again cancels the selection.
                if (selection.slot() == slot && selection.pos().equals(pos)) {
                        clearSelection(player);
                        return BoardAction.LINKING;
                }

                // The first board may have been broken since the first click. Then the selection
                // is dropped.
                BlockEntity otherEntity = level.getBlockEntity(selection.pos());
                if (!(otherEntity instanceof BoardBlockEntity other)) {
                        clearSelection(player);
                        return BoardAction.NONE;
                }

                // Both photos are checked again because the selected slot may have been emptied
                // between the two clicks.
                if (board.getItem(slot).isEmpty() || other.getItem(selection.slot()).isEmpty()) {
                        clearSelection(player);
                        return BoardAction.NONE;
                }

                if (!canLinkBoards(state, board, pos, selection.pos(), other)) {
                        clearSelection(player);
                        return BoardAction.NONE;
                }

                // The connection is stored on both ends. One string is used if either call reports
                // a new connection. If neither does, nothing is used and NONE is returned.
                boolean linked = board.addConnection(slot, selection.pos(), selection.slot());
                linked |= other.addConnection(selection.slot(), pos, slot);

                if (linked) {
                        consumeRedString(player, hand);
                        sync(level, pos, state);
                        // Falls back to the level's state at the selected position when the entity
                        // holds no cached state.
                        BlockState otherState = other.getBlockState();
                        if (otherState == null) {
                                otherState = level.getBlockState(selection.pos());
                        }
                        sync(level, selection.pos(), otherState);
                }

                clearSelection(player);
                return linked ? BoardAction.LINKED : BoardAction.NONE;
        }

        private static boolean canLinkBoards(BlockState state, BoardBlockEntity first, BlockPos firstPos,
                        BlockPos secondPos, BoardBlockEntity second) {
                // Two slots on the same board can always be linked.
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

                // Boards must share a facing and lie at a squared distance below 9. For example,
                // an offset of (2,2,0) gives 8 and is allowed, while (3,0,0) or (2,2,1) give 9 and
                // are refused.
                return firstPos.distSqr(secondPos) < 9;
        }

        private static void clearSelection(Player player) {
                RED_STRING_SELECTIONS.remove(player.getUUID());
        }

        private static void sync(Level level, BlockPos pos, BlockState state) {
                // Old and new state are the same, because only the block entity contents changed.
                // UPDATE_CLIENTS only notifies clients of the block.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }

        private static float randomRotation(Level level) {
                // nextFloat lies in [0,1), so the tilt lies in [-5,5). For example, 0.25 gives
                // -2.5.
                return level.random.nextFloat() * 10f - 5f;
        }

        private static boolean canRemovePhoto(Player player, @Nullable InteractionHand hand, ItemStack held,
                        BoardBlockEntity board, int slot) {
                // Repeats every removal condition, so it returns false when the slot still has
                // connections or holds no photo.
                boolean emptyHand = hand == null || held.isEmpty();
                return emptyHand && player.isShiftKeyDown() && !board.hasConnections(slot) && !board.getItem(slot).isEmpty();
        }

        private static void consumeRedString(Player player, @Nullable InteractionHand hand) {
                // Does nothing for empty-hand uses and for creative players. Otherwise it reads
                // the hand again and only shrinks a stack that is still red string.
                if (hand == null || player.getAbilities().instabuild) {
                        return;
                }
                ItemStack stack = player.getItemInHand(hand);
                if (!isRedString(stack)) {
                        return;
                }
                stack.shrink(1);
                // A stack emptied by shrink is replaced with ItemStack.EMPTY in the hand.
                if (stack.isEmpty()) {
                        player.setItemInHand(hand, ItemStack.EMPTY);
                }
        }

        private static void dropStrings(Level level, BlockPos pos, int count) {
                // Does nothing on the client and for counts of zero or below. Otherwise it drops a
                // single stack at the centre of the block.
                if (count <= 0 || level.isClientSide) {
                        return;
                }
                ItemStack drop = new ItemStack(ExposuredetectiveModItems.RED_STRING.get(), count);
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
        }

        /**
         * Records the board position and slot of a player's first string click.
         */
        private record Selection(BlockPos pos, int slot) {
        }

        private static void openPhotographScreen(ItemStack stack) {
                // The dist check stops the client-only method, and the GUI classes it uses, from
                // being reached on a dedicated server.
                if (!FMLEnvironment.dist.isClient()) {
                        return;
                }
                if (!(stack.getItem() instanceof PhotographItem)) {
                        return;
                }
                // Passes on a copy, so the viewer never holds the stack that stays in the board.
                openPhotographScreenClient(stack.copy());
        }

        /**
         * Wraps the stack as a one-entry list for the exposure photograph viewer.
         */
        @OnlyIn(Dist.CLIENT)
        private static void openPhotographScreenClient(ItemStack stack) {
                ItemAndStack<PhotographItem> entry =
                                new ItemAndStack<>(stack);
                ClientGUI.openPhotographScreen(List.of(entry));
        }
}
