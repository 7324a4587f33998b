// Stand-in for Minecraft 1.21.1's player Inventory: 36 main slots (9 hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;
    // Container slot order: items 0-35, armor 36-39, offhand 40.
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    // Merges into matching stacks that have room (selected slot, off hand, then main slots in order), then fills
    // empty main slots. The passed stack keeps what could not be stored; true only when all of it went in.
    public boolean add(ItemStack stack) {
        // Minecraft also empties the stack and returns true for a player with infinite materials
        // when nothing fit; this stub has no such case.
        if (stack.isEmpty()) {
            return false;
        }
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) {
                slot = getFreeSlot();
            }
            if (slot < 0) {
                break;
            }
            ItemStack present = getItem(slot);
            int room = getMaxStackSize(stack) - (present.isEmpty() ? 0 : present.getCount());
            int moved = Math.min(room, stack.getCount());
            if (present.isEmpty()) {
                setItem(slot, stack.copyWithCount(moved));
            } else {
                present.grow(moved);
            }
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) {
            return 40;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        return !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)
                && present.getCount() < getMaxStackSize(present);
    }

    private int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                // A negative slot gives EMPTY in this stub, whereas Minecraft's lookup passes it
                // to the list and throws.
                return slot >= 0 ? compartment.get(slot) : ItemStack.EMPTY;
            }
            slot -= compartment.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                // A negative slot is ignored here, whereas Minecraft's setItem throws on it.
                if (slot >= 0) {
                    compartment.set(slot, stack);
                }
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack present = getItem(slot);
        if (present.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = present.copyWithCount(Math.min(amount, present.getCount()));
        present.shrink(taken.getCount());
        if (present.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack present = getItem(slot);
        if (present.isEmpty()) {
            return ItemStack.EMPTY;
        }
        setItem(slot, ItemStack.EMPTY);
        return present;
    }

    /**
     * The body is empty here; Minecraft's version increments the inventory's change counter.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the owning player passes here; Minecraft also accepts another player within reach
        // of the owner.
        return player == this.player && !this.player.isRemoved();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> compartment : compartments) {
            compartment.clear();
        }
    }
}
