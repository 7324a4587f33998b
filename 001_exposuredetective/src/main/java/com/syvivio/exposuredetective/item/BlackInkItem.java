/*
 * Ink item using the black dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class BlackInkItem extends InkItem {
	public BlackInkItem() {
		super(DyeColor.BLACK.getTextColor(), true);
	}
}
