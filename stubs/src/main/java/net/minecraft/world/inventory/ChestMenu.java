// Stand-in for Minecraft 1.21.1's ChestMenu: a chest-style menu whose rows of nine slots show a container's items.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    // The container must have at least rows * 9 slots; the player inventory is not part of the stand-in's slots.
    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        if (container.getContainerSize() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + rows * 9);
        }
        // Unlike the game, container.startOpen is not called.
        this.rows = rows;
    }

    public int getRowCount() {
        return rows;
    }
}
