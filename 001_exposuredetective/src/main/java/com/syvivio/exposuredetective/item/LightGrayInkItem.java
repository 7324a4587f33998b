/*
 * Ink item using the light gray dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class LightGrayInkItem extends InkItem {
	public LightGrayInkItem() {
		super(DyeColor.LIGHT_GRAY.getTextColor(), true);
	}
}
