package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

/**
 * Cyan ink, shown in cyan's text color on every board.
 */
public class CyanInkItem extends InkItem {
	public CyanInkItem() {
		super(DyeColor.CYAN.getTextColor(), true);
	}
}
