/*
 * Ink item using the white dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class WhiteInkItem extends InkItem {
	public WhiteInkItem() {
		super(DyeColor.WHITE.getTextColor(), true);
	}
}
