/*
 * Places the mod's items into vanilla creative tabs. When each tab's contents are built, the
 * handler checks which tab it is and appends the matching entries from the block and item
 * registers. It also creates a creative-tab register for the exposuredetective namespace.
 */
package com.syvivio.exposuredetective.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The MOD bus is needed because the tab-contents event is posted on the mod event bus. The
 * annotation registers the static handler automatically.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ExposuredetectiveModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "exposuredetective");

	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Each call concerns one tab, and a tab that matches none of these keys gets nothing
		// added.
		if (tabData.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
			// asItem() returns the BlockItem registered for the board, so the board is listed as
			// an item.
			tabData.accept(ExposuredetectiveModBlocks.BOARD.get().asItem());
		} else if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			tabData.accept(ExposuredetectiveModItems.RED_STRING.get());

			// Entries appear in the order they are accepted, so this sequence sets the order of
			// the inks in the tab.
			tabData.accept(ExposuredetectiveModItems.INVISIBLE_INK.get());
			tabData.accept(ExposuredetectiveModItems.RED_INK.get());
			tabData.accept(ExposuredetectiveModItems.ORANGE_INK.get());
			tabData.accept(ExposuredetectiveModItems.YELLOW_INK.get());
			tabData.accept(ExposuredetectiveModItems.LIME_INK.get());
			tabData.accept(ExposuredetectiveModItems.GREEN_INK.get());
			tabData.accept(ExposuredetectiveModItems.LIGHT_BLUE_INK.get());
			tabData.accept(ExposuredetectiveModItems.BLUE_INK.get());
			tabData.accept(ExposuredetectiveModItems.PINK_INK.get());
			tabData.accept(ExposuredetectiveModItems.MAGENTA_INK.get());
			tabData.accept(ExposuredetectiveModItems.PURPLE_INK.get());
			tabData.accept(ExposuredetectiveModItems.BLACK_INK.get());
			tabData.accept(ExposuredetectiveModItems.GRAY_INK.get());
			tabData.accept(ExposuredetectiveModItems.LIGHT_GRAY_INK.get());
			tabData.accept(ExposuredetectiveModItems.WHITE_INK.get());
			tabData.accept(ExposuredetectiveModItems.BROWN_INK.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			tabData.accept(ExposuredetectiveModItems.MAGNIFIER.get());
		}
	}
}
