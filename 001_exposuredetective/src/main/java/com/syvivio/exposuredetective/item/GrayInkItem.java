/*
 * Ink item using the gray dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class GrayInkItem extends InkItem {
	public GrayInkItem() {
		super(DyeColor.GRAY.getTextColor(), true);
	}
}
