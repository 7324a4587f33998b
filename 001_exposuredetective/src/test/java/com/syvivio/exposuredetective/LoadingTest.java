/*
 * Checks that loading the mod leaves its content in the game registries. This covers the board
 * block, its item and block entity, the string, magnifier, invisible ink, sixteen dye inks and the
 * leather-helmet hat. It also covers the two ink payloads in order, the event subscriber classes,
 * and each creative tab's items in display order. TestGame.load runs once before the tests, and
 * both tests then only read global registries.
 */
package com.syvivio.exposuredetective;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvivio.exposuredetective.block.BoardBlock;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.client.ExposuredetectiveModClient;
import com.syvivio.exposuredetective.client.ink.PhotographInkClient;
import com.syvivio.exposuredetective.init.ExposuredetectiveModTabs;
import com.syvivio.exposuredetective.item.CyanInkItem;
import com.syvivio.exposuredetective.item.DetectiveHatItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * The sixteen ink colours in the order the ingredients tab must list them, after red string
     * and invisible ink.
     */
    private static final String[] INKS = {"red", "orange", "yellow", "lime", "green", "cyan", "light_blue", "blue", "pink",
            "magenta", "purple", "black", "gray", "light_gray", "white", "brown"};

    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("exposuredetective", path);
    }

    /**
     * Maps a tab's display items to their registry paths in display order, so an equals check
     * tests both content and order. The namespace is dropped, so only paths are compared.
     */
    private static List<String> tab(ResourceKey<CreativeModeTab> key) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.get(key.location()).getDisplayItems().stream()
                .map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
    }

    @Test
    void loadingRegistersTheModsBlocksItemsPayloadsAndSubscribers() {
        Block board = BuiltInRegistries.BLOCK.get(id("board"));
        assertInstanceOf(BoardBlock.class, board);
        BlockItem boardItem = assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id("board")));
        assertEquals(board, boardItem.getBlock());
        // Creating an entity from the registered type at the origin proves the type's factory
        // builds a BoardBlockEntity for the board's default state.
        assertInstanceOf(BoardBlockEntity.class,
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("board")).create(BlockPos.ZERO, board.defaultBlockState()));
        for (String path : List.of("red_string", "magnifier", "invisible_ink", "detective_hat")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(path)), path);
        }
        for (String ink : INKS) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(ink + "_ink")), ink);
        }
        // Only cyan is checked for its own item class; the other inks are checked only for being
        // registered.
        assertInstanceOf(CyanInkItem.class, BuiltInRegistries.ITEM.get(id("cyan_ink")));
        ArmorItem hat = assertInstanceOf(DetectiveHatItem.class, BuiltInRegistries.ITEM.get(id("detective_hat")));
        assertEquals(ArmorItem.Type.HELMET, hat.getType());
        assertEquals(ArmorMaterials.LEATHER, hat.getMaterial());
        // Copying the key set keeps the loader's order, so this also requires ink_draw to come
        // before ink_draw_batch.
        assertEquals(List.of(id("ink_draw"), id("ink_draw_batch")), List.copyOf(TestGame.LOADER.payloads().keySet()));
        assertTrue(TestGame.LOADER.subscribers().containsAll(
                List.of(ExposuredetectiveModClient.class, ExposuredetectiveModTabs.class, PhotographInkClient.class)));
    }

    @Test
    void creativeTabsListTheItemsInTheirOrder() {
        // In the game these tests load, each tab lists nothing but the mod's entries, so the whole
        // list is compared. The building blocks tab stays empty.
        assertEquals(List.of("board"), tab(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        assertEquals(List.of("magnifier"), tab(CreativeModeTabs.TOOLS_AND_UTILITIES));
        assertEquals(List.of("detective_hat"), tab(CreativeModeTabs.COMBAT));
        List<String> ingredients = new ArrayList<>(List.of("red_string", "invisible_ink"));
        for (String ink : INKS) {
            ingredients.add(ink + "_ink");
        }
        assertEquals(ingredients, tab(CreativeModeTabs.INGREDIENTS));
        assertEquals(List.of(), tab(CreativeModeTabs.BUILDING_BLOCKS));
    }
}
