// Stand-in for Minecraft 1.21.1's CreativeModeTab: a creative tab and the stacks it shows, in the order they were accepted.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private List<ItemStack> displayItems = List.of();

    public CreativeModeTab(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    // Host: stores the contents built for this tab.
    public void setDisplayItems(List<ItemStack> items) {
        this.displayItems = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public String toString() {
        return "CreativeModeTab[" + key.location() + "]";
    }

    // Receives the stacks a tab shows.
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}
