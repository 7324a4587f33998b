// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: collects the stacks a creative tab shows, in accept order.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /** Appends a stack; a tab holds single, non-empty stacks, each item and components once. */
    @Override
    public void accept(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Cannot add an empty stack to creative tab " + tabKey.location());
        }
        if (stack.getCount() != 1) {
            throw new IllegalArgumentException("Creative tab stacks must have a count of 1, got " + stack);
        }
        for (ItemStack present : entries) {
            if (ItemStack.isSameItemSameComponents(present, stack)) {
                throw new IllegalStateException("Duplicate stack " + stack + " in creative tab " + tabKey.location());
            }
        }
        entries.add(stack);
    }

    /** Host: the accepted stacks, in accept order. */
    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
