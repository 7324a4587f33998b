// Stand-in for Minecraft 1.21.1's ChestMenu: a chest-style menu over its own rows of nine slots.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final NonNullList<ItemStack> slots;

    private ChestMenu(int containerId, int rows) {
        super(containerId);
        this.slots = NonNullList.withSize(rows * 9, ItemStack.EMPTY);
    }

    // A three-row (27 slot) chest menu; the player inventory is not part of the stand-in's slots.
    public static ChestMenu threeRows(int containerId, Inventory inventory) {
        return new ChestMenu(containerId, 3);
    }

    public int getRowCount() {
        return slots.size() / 9;
    }
}
