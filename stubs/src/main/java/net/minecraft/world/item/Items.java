// Stand-in for Minecraft 1.21.1's Items: only AIR, the item of empty stacks, registered as minecraft:air.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(
            ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Item(new Item.Properties()));

    private Items() {
    }
}
