/*
 * Adds the mod's items to vanilla creative tabs through the mod event bus. Each time a tab's
 * contents are built, the listener checks which tab it is and appends the matching items. Tabs not
 * named here get nothing from this listener.
 */
package com.syvivio.exposuredetective.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ExposuredetectiveModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "exposuredetective");

	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Tab keys are compared by reference, and at most one branch runs per event because the
		// four keys differ.
		if (tabData.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
			// The board is added through its block's asItem(), which resolves to the block item
			// registered for it under the same id.
			tabData.accept(ExposuredetectiveModBlocks.BOARD.get().asItem());
		} else if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			// Items show up in the tab in the order they are accepted here.
			tabData.accept(ExposuredetectiveModItems.RED_STRING.get());
			tabData.accept(ExposuredetectiveModItems.INVISIBLE_INK.get());
			tabData.accept(ExposuredetectiveModItems.RED_INK.get());
			tabData.accept(ExposuredetectiveModItems.ORANGE_INK.get());
			tabData.accept(ExposuredetectiveModItems.YELLOW_INK.get());
			tabData.accept(ExposuredetectiveModItems.LIME_INK.get());
			tabData.accept(ExposuredetectiveModItems.GREEN_INK.get());
			tabData.accept(ExposuredetectiveModItems.CYAN_INK.get());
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
			// The magnifier is the only item placed in tools and utilities.
			tabData.accept(ExposuredetectiveModItems.MAGNIFIER.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.COMBAT) {
			// The hat is offered in the combat tab, where armor sits.
			tabData.accept(ExposuredetectiveModItems.DETECTIVE_HAT.get());
		}
	}
}
