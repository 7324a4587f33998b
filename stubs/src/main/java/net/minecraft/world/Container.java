// Stand-in for Minecraft 1.21.1's Container: a fixed set of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    // Takes up to amount items out of the slot and returns them.
    ItemStack removeItem(int slot, int amount);

    // Takes the whole stack out of the slot without marking the container changed.
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    boolean stillValid(Player player);

    void clearContent();
}
