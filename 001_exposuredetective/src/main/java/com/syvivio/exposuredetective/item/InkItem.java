/*
 * Base ink item that stores an opaque ARGB color and a visibility flag, both read through getters.
 * Both constructors pass through the second one, so every ink stacks to one.
 */
package com.syvivio.exposuredetective.item;

import net.minecraft.world.item.Item;

public class InkItem extends Item {
	private final int color;
	private final boolean alwaysVisible;

	public InkItem(int color, boolean alwaysVisible) {
		this(color, alwaysVisible, new Item.Properties());
	}

	public InkItem(int color, boolean alwaysVisible, Item.Properties properties) {
		super(properties.stacksTo(1));
		// Forces the alpha byte to opaque, so 0x123456 becomes 0xFF123456.
		this.color = 0xFF000000 | color;
		this.alwaysVisible = alwaysVisible;
	}

	public int getColor() {
		return color;
	}

	public boolean isAlwaysVisible() {
		return alwaysVisible;
	}
}
