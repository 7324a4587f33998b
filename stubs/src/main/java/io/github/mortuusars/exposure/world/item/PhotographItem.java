// Stand-in for the Exposure mod's PhotographItem: the item of a printed photograph.
package io.github.mortuusars.exposure.world.item;

import net.minecraft.world.item.Item;

public class PhotographItem extends Item {
    public PhotographItem(Item.Properties properties) {
        super(properties);
    }
}
