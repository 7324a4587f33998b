/*
 * Ink item using the green dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class GreenInkItem extends InkItem {
	public GreenInkItem() {
		super(DyeColor.GREEN.getTextColor(), true);
	}
}
