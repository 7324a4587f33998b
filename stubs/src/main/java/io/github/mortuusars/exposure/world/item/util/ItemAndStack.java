// Stand-in for the Exposure mod's ItemAndStack: a stack together with its item, typed.
package io.github.mortuusars.exposure.world.item.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemAndStack<T extends Item> {
    private final T item;
    private final ItemStack stack;

    @SuppressWarnings("unchecked")
    public ItemAndStack(ItemStack stack) {
        this.stack = stack;
        this.item = (T) stack.getItem();
    }

    public T getItem() {
        return item;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
