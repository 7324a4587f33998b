// Stand-in for Minecraft 1.21.1's BaseContainerBlockEntity: a block entity that is a Container and a MenuProvider over its item list.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    // Players farther than this from the block centre can no longer use the container.
    private static final double MAX_USE_DISTANCE_SQR = 8.0 * 8.0;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract Component getDefaultName();

    protected abstract NonNullList<ItemStack> getItems();

    protected abstract void setItems(NonNullList<ItemStack> items);

    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);

    @Override
    public Component getDisplayName() {
        // Always the default name in this stub; the game's class keeps a custom name, for instance
        // from a renamed item, and returns that name when one is set.
        return getDefaultName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The game's class first calls canOpen, which tests the container's lock against the
        // player, and returns null when that test fails; this stub builds the menu for every
        // player.
        return createMenu(containerId, inventory);
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : getItems()) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return getItems().get(slot);
    }

    // Takes up to count items out of the slot, leaving the rest there.
    @Override
    public ItemStack removeItem(int slot, int count) {
        NonNullList<ItemStack> items = getItems();
        if (slot < 0 || slot >= items.size() || count <= 0 || items.get(slot).isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = items.get(slot);
        int taken = Math.min(count, stack.getCount());
        ItemStack result = stack.copyWithCount(taken);
        stack.shrink(taken);
        setChanged();
        return result;
    }

    // Takes the whole slot out without marking the container changed.
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> items = getItems();
        if (slot < 0 || slot >= items.size()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        int max = getMaxStackSize(stack);
        if (stack.getCount() > max) {
            stack.setCount(max);
        }
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        if (level == null || level.getBlockEntity(worldPosition) != this) {
            return false;
        }
        double dx = player.getX() - (worldPosition.getX() + 0.5);
        double dy = player.getY() - (worldPosition.getY() + 0.5);
        double dz = player.getZ() - (worldPosition.getZ() + 0.5);
        return dx * dx + dy * dy + dz * dz <= MAX_USE_DISTANCE_SQR;
    }

    @Override
    public void clearContent() {
        NonNullList<ItemStack> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.EMPTY);
        }
    }
}
