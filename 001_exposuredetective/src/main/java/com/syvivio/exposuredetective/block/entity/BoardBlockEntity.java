/*
 * Holds a board block's nine item slots and, for each slot, a rotation angle and a list of links
 * to slots on boards at other positions. Items, rotations and links are all written to NBT, and
 * the update tag carries the full saved state to clients. Hoppers and similar blocks can insert
 * into and extract from every slot through any face, and players see a one-row chest menu.
 * Clearing a slot's links runs only on the server, and it also removes the matching reverse link
 * from each linked board and sends that board's new state to clients. Out-of-range slot indices
 * are ignored: getters return defaults and mutators do nothing.
 */
package com.syvivio.exposuredetective.block.entity;

import com.syvivio.exposuredetective.init.ExposuredetectiveModBlockEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BoardBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Key for a list of float tags, one per slot, in slot order.
     */
    private static final String ROTATION_TAG = "Rotations";
    /**
     * Key for a list with one compound per slot, each holding its "Slot" index and a "Links" list
     * of X/Y/Z/Slot entries.
     */
    private static final String CONNECTIONS_TAG = "Connections";

    /**
     * Sized to nine to match the rotations and connection arrays, and shown in a one-row chest
     * menu.
     */
    private NonNullList<ItemStack> stacks = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Rotation per item slot, defaulting to 0 and indexed like stacks.
     */
    private final float[] rotations = new float[9];
    /**
     * One mutable link list per slot; its length of nine bounds every slot check made through
     * isValidSlot.
     */
    private final List<PhotoConnection>[] connections = createConnectionLists();

    public BoardBlockEntity(BlockPos position, BlockState state) {
        super(ExposuredetectiveModBlockEntities.BOARD.get(), position, state);
    }

    @Override
    public void loadAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
        super.loadAdditional(compound, lookupProvider);
        // Stacks are reset only when no loot table is read, so loadAllItems fills a fresh list in
        // which slots missing from the tag stay empty.
        if (!this.tryLoadLootTable(compound)) {
            stacks = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
        }

        ContainerHelper.loadAllItems(compound, stacks, lookupProvider);
        loadRotations(compound);
        loadConnections(compound);
    }

    @Override
    public void saveAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
        super.saveAdditional(compound, lookupProvider);
        // A board that still has a loot table stores only the table and not its items.
        if (!this.trySaveLootTable(compound)) {
            ContainerHelper.saveAllItems(compound, stacks, lookupProvider);
        }
        // Rotations and links are saved whether or not a loot table was written.
        saveRotations(compound);
        saveConnections(compound);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
        // Saving with full metadata puts items, rotations and links into the one tag that
        // getUpdatePacket sends to clients.
        return this.saveWithFullMetadata(lookupProvider);
    }

    @Override
    public int getContainerSize() {
        return stacks.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack itemstack : this.stacks) {
            if (!itemstack.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Component getDefaultName() {
        return Component.literal("board");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The single row of GENERIC_9x1 matches the nine slots.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Board");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.stacks;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        return true;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face exposes the full slot range, for example 0 through 8.
        return IntStream.range(0, this.getContainerSize()).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack itemstack, @Nullable Direction direction) {
        return this.canPlaceItem(index, itemstack);
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack itemstack, Direction direction) {
        return true;
    }

    public float getRotation(int index) {
        // Out-of-range indices read as 0, the same value as an unset slot.
        return index >= 0 && index < rotations.length ? rotations[index] : 0.0F;
    }

    /**
     * setChanged only marks the board for saving and does not send anything to clients.
     */
    public void setRotation(int index, float rotation) {
        if (index >= 0 && index < rotations.length) {
            rotations[index] = rotation;
            setChanged();
        }
    }

    public List<PhotoConnection> getConnections(int slot) {
        // Returns a read-only view of the live list, so later changes show through it.
        return slot >= 0 && slot < connections.length ? Collections.unmodifiableList(connections[slot]) : Collections.emptyList();
    }

    public boolean hasConnections(int slot) {
        return slot >= 0 && slot < connections.length && !connections[slot].isEmpty();
    }

    /**
     * Adds the link only to this board's list; nothing here writes the matching link on the other
     * board. otherSlot is not range-checked.
     */
    public boolean addConnection(int slot, BlockPos pos, int otherSlot) {
        if (!isValidSlot(slot)) {
            return false;
        }
        // immutable() stops a mutable position passed by the caller from changing the stored link
        // afterwards, which keeps the record equality used by contains and remove stable.
        PhotoConnection connection = new PhotoConnection(pos.immutable(), otherSlot);
        if (this.connections[slot].contains(connection)) {
            return false;
        }
        this.connections[slot].add(connection);
        setChanged();
        return true;
    }

    public boolean removeConnection(int slot, BlockPos pos, int otherSlot) {
        if (!isValidSlot(slot)) {
            return false;
        }
        // Record equality means both the position and otherSlot must match for the link to be
        // removed.
        boolean removed = this.connections[slot].remove(new PhotoConnection(pos.immutable(), otherSlot));
        if (removed) {
            setChanged();
        }
        return removed;
    }

    /**
     * Returns how many links this slot lost; on the client or for a bad slot it returns 0 and
     * changes nothing.
     */
    public int clearConnections(Level level, int slot) {
        if (!isValidSlot(slot) || level.isClientSide()) {
            return 0;
        }
        int removed = this.connections[slot].size();
        // iterate over a copy, since removing the other end may modify this board's own lists
        for (PhotoConnection connection : List.copyOf(this.connections[slot])) {
            // The linked board drops its link back to this position and slot, and it is synced
            // only if it held that link; a position without a board is skipped.
            removeConnectionFromOther(level, connection.pos(), connection.slot(), slot);
        }
        // The slot is emptied after the loop even when a linked board could not be found.
        this.connections[slot].clear();
        if (removed > 0) {
            setChanged();
        }
        return removed;
    }

    /**
     * Sums the per-slot counts, so two links in slot 0 and one in slot 4 give 3.
     */
    public int removeAllConnections(Level level) {
        if (level.isClientSide()) {
            return 0;
        }
        int total = 0;
        for (int slot = 0; slot < connections.length; slot++) {
            total += clearConnections(level, slot);
        }
        return total;
    }

    private void loadRotations(CompoundTag tag) {
        // Zeroing first means a missing or short list leaves unlisted slots at 0: five stored
        // floats fill slots 0 to 4, slots 5 to 8 become 0, and entries past the ninth are ignored.
        Arrays.fill(rotations, 0.0F);

        ListTag list = tag.getList(ROTATION_TAG, Tag.TAG_FLOAT);
        for (int i = 0; i < rotations.length && i < list.size(); i++) {
            rotations[i] = list.getFloat(i);
        }
    }

    private void saveRotations(CompoundTag tag) {
        ListTag list = new ListTag();
        for (float rotation : rotations) {
            list.add(FloatTag.valueOf(rotation));
        }
        tag.put(ROTATION_TAG, list);
    }

    private void loadConnections(CompoundTag tag) {
        // Lists are cleared so that loading, including a client update, replaces the links instead
        // of appending duplicates.
        for (List<PhotoConnection> list : connections) {
            list.clear();
        }

        ListTag slotsTag = tag.getList(CONNECTIONS_TAG, Tag.TAG_COMPOUND);
        for (int i = 0; i < slotsTag.size(); i++) {
            CompoundTag slotTag = slotsTag.getCompound(i);
            // Entries with an out-of-range slot are dropped, and two entries with the same slot
            // both append to that slot's list.
            int slot = slotTag.getInt("Slot");
            if (!isValidSlot(slot)) {
                continue;
            }

            ListTag linkList = slotTag.getList("Links", Tag.TAG_COMPOUND);
            for (int j = 0; j < linkList.size(); j++) {
                CompoundTag entry = linkList.getCompound(j);
                BlockPos pos = new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z"));
                int otherSlot = entry.getInt("Slot");
                // Unlike addConnection, loading does no duplicate check.
                this.connections[slot].add(new PhotoConnection(pos, otherSlot));
            }
        }
    }

    private void saveConnections(CompoundTag tag) {
        ListTag slotsTag = new ListTag();
        // Every slot is written, including empty ones with an empty Links list.
        for (int slot = 0; slot < connections.length; slot++) {
            CompoundTag slotTag = new CompoundTag();
            slotTag.putInt("Slot", slot);
            ListTag linkList = new ListTag();
            for (PhotoConnection connection : connections[slot]) {
                CompoundTag entry = new CompoundTag();
                entry.putInt("X", connection.pos().getX());
                entry.putInt("Y", connection.pos().getY());
                entry.putInt("Z", connection.pos().getZ());
                entry.putInt("Slot", connection.slot());
                linkList.add(entry);
            }
            slotTag.put("Links", linkList);
            slotsTag.add(slotTag);
        }
        tag.put(CONNECTIONS_TAG, slotsTag);
    }

    private boolean isValidSlot(int slot) {
        return slot >= 0 && slot < connections.length;
    }

    private List<PhotoConnection>[] createConnectionLists() {
        // A raw array is used because Java cannot create generic arrays; its size of nine matches
        // stacks and rotations.
        List<PhotoConnection>[] lists = new List[9];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<>();
        }
        return lists;
    }

    private void removeConnectionFromOther(Level level, BlockPos otherPos, int otherSlot, int thisSlot) {
        if (level == null) {
            return;
        }
        if (level.getBlockEntity(otherPos) instanceof BoardBlockEntity other) {
            // The other board is synced only when its removeConnection actually removed something.
            if (other.removeConnection(otherSlot, this.getBlockPos(), thisSlot)) {
                BlockState otherState = level.getBlockState(otherPos);
                syncBoard(level, otherPos, otherState);
            }
        }
    }

    /**
     * Flags are passed both ways, so the state sent to clients is the board's current state.
     */
    private static void syncBoard(Level level, BlockPos pos, BlockState state) {
        if (level == null || state == null) {
            return;
        }
        // UPDATE_CLIENTS sends the update to clients and does not trigger neighbour updates.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Link target: the other board's position and the slot index on that board.
     */
    public record PhotoConnection(BlockPos pos, int slot) {}
}
