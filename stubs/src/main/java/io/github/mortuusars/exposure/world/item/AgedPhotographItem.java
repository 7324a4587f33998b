// Stand-in for the Exposure mod's AgedPhotographItem: an aged photograph, still a photograph.
package io.github.mortuusars.exposure.world.item;

import net.minecraft.world.item.Item;

public class AgedPhotographItem extends PhotographItem {
    public AgedPhotographItem(Item.Properties properties) {
        super(properties);
    }
}
