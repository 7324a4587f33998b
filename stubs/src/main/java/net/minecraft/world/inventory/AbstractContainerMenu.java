// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: an open container screen's server side, plus the comparator signal helper.
package net.minecraft.world.inventory;

import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    // Comparator output 0-15: 0 when empty, else 1 + floor(fullness * 14), where fullness is the mean per-slot fill.
    public static int getRedstoneSignalFromContainer(Container container) {
        if (container == null) {
            return 0;
        }
        float fullness = 0.0F;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                fullness += (float) stack.getCount() / (float) container.getMaxStackSize(stack);
            }
        }
        fullness /= (float) container.getContainerSize();
        return Mth.floor(fullness * 14.0F) + (fullness > 0.0F ? 1 : 0);
    }
}
