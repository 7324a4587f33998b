/*
 * Ink item using the blue dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class BlueInkItem extends InkItem {
	public BlueInkItem() {
		super(DyeColor.BLUE.getTextColor(), true);
	}
}
