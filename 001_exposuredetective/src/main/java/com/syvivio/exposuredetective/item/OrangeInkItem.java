/*
 * Ink item using the orange dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class OrangeInkItem extends InkItem {
	public OrangeInkItem() {
		super(DyeColor.ORANGE.getTextColor(), true);
	}
}
