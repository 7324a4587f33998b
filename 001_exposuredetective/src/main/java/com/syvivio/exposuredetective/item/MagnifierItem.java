/*
 * Plain item that stacks to one and adds no behavior of its own.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.Item;

public class MagnifierItem extends Item {
	public MagnifierItem() {
		super(new Item.Properties().stacksTo(1));
	}
}
