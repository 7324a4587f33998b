/*
 * Ink item using the purple dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class PurpleInkItem extends InkItem {
	public PurpleInkItem() {
		super(DyeColor.PURPLE.getTextColor(), true);
	}
}
