/*
 * Ink item using the magenta dye's text color, always visible.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

public class MagentaInkItem extends InkItem {
	public MagentaInkItem() {
		super(DyeColor.MAGENTA.getTextColor(), true);
	}
}
