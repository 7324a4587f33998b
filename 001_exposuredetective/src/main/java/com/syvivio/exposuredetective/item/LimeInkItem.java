/*
 * Ink item using the lime dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class LimeInkItem extends InkItem {
	public LimeInkItem() {
		super(DyeColor.LIME.getTextColor(), true);
	}
}
