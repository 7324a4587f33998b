/*
 * Ink item using the brown dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class BrownInkItem extends InkItem {
	public BrownInkItem() {
		super(DyeColor.BROWN.getTextColor(), true);
	}
}
