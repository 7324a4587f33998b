package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.DyeColor;

/**
 * Cyan ink; it is never registered, so nothing can obtain it.
 */
public class CyanInkItem extends InkItem {
	public CyanInkItem() {
		super(DyeColor.CYAN.getTextColor(), true);
	}
}
