/*
 * Ink item using the yellow dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class YellowInkItem extends InkItem {
	public YellowInkItem() {
		super(DyeColor.YELLOW.getTextColor(), true);
	}
}
