/*
 * Ink item using the light blue dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class LightBlueInkItem extends InkItem {
	public LightBlueInkItem() {
		super(DyeColor.LIGHT_BLUE.getTextColor(), true);
	}
}
