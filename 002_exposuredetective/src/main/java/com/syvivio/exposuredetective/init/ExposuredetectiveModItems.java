/*
 * Declares the item register for the exposuredetective namespace and the deferred holders for its
 * items: the board's block item, the red string, the magnifier and the inks. Each entry pairs a
 * registry path with a constructor reference, so an item object is built only when the register
 * fires, not when this class loads. The board entry goes through the block helpers, which take the
 * path from the block's own holder and wrap the block in a plain BlockItem. The creative-tab code
 * reads these holders with get().
 */
package com.syvivio.exposuredetective.init;

import com.syvivio.exposuredetective.item.BlackInkItem;
import com.syvivio.exposuredetective.item.BlueInkItem;
import com.syvivio.exposuredetective.item.BrownInkItem;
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

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ExposuredetectiveModItems {
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("exposuredetective");
	/**
	 * This field must stay after REGISTRY because static fields initialize in text order, and
	 * block() would otherwise register on a register that is still null.
	 */
	public static final DeferredItem<Item> BOARD = block(ExposuredetectiveModBlocks.BOARD);

	// Misc items
	public static final DeferredItem<Item> RED_STRING = REGISTRY.register("red_string", RedStringItem::new);
	public static final DeferredItem<Item> MAGNIFIER = REGISTRY.register("magnifier", MagnifierItem::new);

	// Ink items
	public static final DeferredItem<Item> INVISIBLE_INK = REGISTRY.register("invisible_ink", InvisibleInkItem::new);
	/**
	 * Invisible ink is rare and has its always-visible flag off. Each ink after it takes its color
	 * from a dye's text color.
	 */
	public static final DeferredItem<Item> RED_INK = REGISTRY.register("red_ink", RedInkItem::new);
	public static final DeferredItem<Item> ORANGE_INK = REGISTRY.register("orange_ink", OrangeInkItem::new);
	public static final DeferredItem<Item> YELLOW_INK = REGISTRY.register("yellow_ink", YellowInkItem::new);
	public static final DeferredItem<Item> LIME_INK = REGISTRY.register("lime_ink", LimeInkItem::new);
	public static final DeferredItem<Item> GREEN_INK = REGISTRY.register("green_ink", GreenInkItem::new);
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
	 * Uses default item properties. The second overload accepts custom ones.
	 */
	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
		return block(block, new Item.Properties());
	}

	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block, Item.Properties properties) {
		// The item id reuses the block id's path, so the board item is registered as board.
		// block.get() sits inside the supplier because the block only exists once its register has
		// run, so the call cannot happen while this class is loading.
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), properties));
	}
}
