/*
 * Plain item with default properties and no behavior of its own.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.Item;

public class RedStringItem extends Item {
	public RedStringItem() {
		super(new Item.Properties());
	}
}
