/*
 * Ink item using the pink dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class PinkInkItem extends InkItem {
	public PinkInkItem() {
		super(DyeColor.PINK.getTextColor(), true);
	}
}
