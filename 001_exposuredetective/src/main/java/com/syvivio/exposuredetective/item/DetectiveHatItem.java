package com.syvivio.exposuredetective.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/**
 * Head armour of the material it is given; the client draws it with DetectiveHatModel.
 */
public class DetectiveHatItem extends ArmorItem {
	public DetectiveHatItem(Holder<ArmorMaterial> material) {
		// Always the head slot with default properties; only the armour material differs.
		super(material, ArmorItem.Type.HELMET, new Item.Properties());
	}
}
