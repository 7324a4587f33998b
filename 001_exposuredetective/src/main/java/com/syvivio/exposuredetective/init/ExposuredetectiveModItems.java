/*
 * Declares the mod's items in one deferred item register: the board's block item, the string and
 * magnifier tools, seventeen inks and a hat. Each entry holds a supplier, so the item objects are
 * built only when the register fires during registration, after blocks exist. The public fields
 * are handles that resolve through get() after that point. ExposuredetectiveModTabs reads these
 * handles to place the items in creative tabs.
 */
package com.syvivio.exposuredetective.init;

import com.syvivio.exposuredetective.item.BlackInkItem;
import com.syvivio.exposuredetective.item.BlueInkItem;
import com.syvivio.exposuredetective.item.BrownInkItem;
import com.syvivio.exposuredetective.item.CyanInkItem;
import com.syvivio.exposuredetective.item.DetectiveHatItem;
import com.syvivio.exposuredetective.item.GrayInkItem;
import com.syvivio.exposuredetective.item.GreenInkItem;
import com.syvivio.exposuredetective.item.InvisibleInkItem;
import com.syvivio.exposuredetective.item.LightBlueInkItem;
import com.syvivio.exposuredetective.item.LightGrayInkItem;
import com.syvivio.exposuredetective.item.LimeInkItem;
import com.syvivio.exposuredetective.item.MagentaInkItem;
import com.syvivio.exposuredetective.item.MagnifierItem;
import com.syvivio.exposuredetective.item.OrangeInkItem;
import com.syvivio.exposuredetective.item.PinkInkItem;
import com.syvivio.exposuredetective.item.PurpleInkItem;
import com.syvivio.exposuredetective.item.RedInkItem;
import com.syvivio.exposuredetective.item.RedStringItem;
import com.syvivio.exposuredetective.item.WhiteInkItem;
import com.syvivio.exposuredetective.item.YellowInkItem;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ExposuredetectiveModItems {
	/**
	 * This must stay the first static field. Static initializers run in textual order, and every
	 * entry below calls REGISTRY.register, which would hit null if REGISTRY came later. Entries
	 * only appear once this register is attached to the mod event bus.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("exposuredetective");
	/**
	 * Reading ExposuredetectiveModBlocks.BOARD here triggers that class's initialization, so its
	 * holder and id exist before block() reads them.
	 */
	public static final DeferredItem<Item> BOARD = block(ExposuredetectiveModBlocks.BOARD);
	public static final DeferredItem<Item> RED_STRING = REGISTRY.register("red_string", RedStringItem::new);
	public static final DeferredItem<Item> MAGNIFIER = REGISTRY.register("magnifier", MagnifierItem::new);
	/**
	 * Each ink has its own item class. The string given here becomes the item's path under the
	 * exposuredetective namespace.
	 */
	public static final DeferredItem<Item> INVISIBLE_INK = REGISTRY.register("invisible_ink", InvisibleInkItem::new);
	public static final DeferredItem<Item> RED_INK = REGISTRY.register("red_ink", RedInkItem::new);
	public static final DeferredItem<Item> ORANGE_INK = REGISTRY.register("orange_ink", OrangeInkItem::new);
	public static final DeferredItem<Item> YELLOW_INK = REGISTRY.register("yellow_ink", YellowInkItem::new);
	public static final DeferredItem<Item> LIME_INK = REGISTRY.register("lime_ink", LimeInkItem::new);
	public static final DeferredItem<Item> GREEN_INK = REGISTRY.register("green_ink", GreenInkItem::new);
	public static final DeferredItem<Item> CYAN_INK = REGISTRY.register("cyan_ink", CyanInkItem::new);
	public static final DeferredItem<Item> LIGHT_BLUE_INK = REGISTRY.register("light_blue_ink", LightBlueInkItem::new);
	public static final DeferredItem<Item> BLUE_INK = REGISTRY.register("blue_ink", BlueInkItem::new);
	public static final DeferredItem<Item> PINK_INK = REGISTRY.register("pink_ink", PinkInkItem::new);
	public static final DeferredItem<Item> MAGENTA_INK = REGISTRY.register("magenta_ink", MagentaInkItem::new);
	public static final DeferredItem<Item> PURPLE_INK = REGISTRY.register("purple_ink", PurpleInkItem::new);
	public static final DeferredItem<Item> BLACK_INK = REGISTRY.register("black_ink", BlackInkItem::new);
	public static final DeferredItem<Item> GRAY_INK = REGISTRY.register("gray_ink", GrayInkItem::new);
	public static final DeferredItem<Item> LIGHT_GRAY_INK = REGISTRY.register("light_gray_ink", LightGrayInkItem::new);
	public static final DeferredItem<Item> WHITE_INK = REGISTRY.register("white_ink", WhiteInkItem::new);
	public static final DeferredItem<Item> BROWN_INK = REGISTRY.register("brown_ink", BrownInkItem::new);

	/**
	 * The hat reuses vanilla leather as its armor material.
	 */
	public static final Holder<ArmorMaterial> DETECTIVE_HAT_MATERIAL = ArmorMaterials.LEATHER;
	/**
	 * The lambda reads DETECTIVE_HAT_MATERIAL only when the register runs, which is long after
	 * class initialization has set it.
	 */
	public static final DeferredItem<Item> DETECTIVE_HAT = REGISTRY.register("detective_hat", () -> new DetectiveHatItem(DETECTIVE_HAT_MATERIAL));

	/**
	 * Shorthand for a block item with a fresh, unmodified Item.Properties.
	 */
	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
		return block(block, new Item.Properties());
	}

	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block, Item.Properties properties) {
		// The item reuses the block's id path, so a block registered as exposuredetective:x gets
		// the item exposuredetective:x. block.get() must stay inside the supplier, because the
		// block does not exist until block registration has run. The properties object is captured
		// once and handed to the single BlockItem the supplier builds.
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), properties));
	}
}
