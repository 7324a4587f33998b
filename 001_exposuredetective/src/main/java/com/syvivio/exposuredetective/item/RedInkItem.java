/*
 * Ink item using the red dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class RedInkItem extends InkItem {
	public RedInkItem() {
		super(DyeColor.RED.getTextColor(), true);
	}
}
