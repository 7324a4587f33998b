/*
 * Runs the mod from a plain main method: after loading it as a client, prints the mod's blocks,
 * block entity types and items, the payload ids and each non-empty creative tab. It then replays
 * two right-clicks in one fresh level with one player, first placing a board from a stack against
 * a stone wall, then using a photograph on that board, and prints the board block, stack counts,
 * filled slots and saved data. The second click depends on the first, since it targets the block
 * the first one placed.
 */
package com.syvivio.exposuredetective.example;

import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the host's part once: loads the mod, places a board with the board item and pins a photograph on it.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        ModLoader loader = ModLoader.load(Dist.CLIENT);
        System.out.println("Mods: " + loader.mods());
        printIds("Blocks", BuiltInRegistries.BLOCK);
        printIds("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        printIds("Items", BuiltInRegistries.ITEM);
        System.out.println("Payloads: " + loader.payloads().keySet());
        // Each tab key is looked up in the tab registry by its id, and tabs with no display items
        // print nothing.
        for (var tab : CreativeModeTabs.allKeys()) {
            var items = BuiltInRegistries.CREATIVE_MODE_TAB.get(tab.location()).getDisplayItems();
            if (!items.isEmpty()) {
                System.out.println("Tab " + tab.location() + ": " + items);
            }
        }

        // A stone wall at z = 1; the board goes on its north face.
        Level level = new Level(false, 42L);
        // The wall fills z 1 to 2, so its north face is the plane z = 1.
        BlockPos wall = new BlockPos(0, 64, 1);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        Player player = new Player(level, UUID.randomUUID());
        // Four boards, so the count printed after the click shows how many the placement used.
        ItemStack boardItem = new ItemStack(item("exposuredetective", "board"), 4);
        player.setItemInHand(InteractionHand.MAIN_HAND, boardItem);
        ServerPlayerGameMode.useItemOn(player, level, boardItem, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64.5, 1.0), Direction.NORTH, wall, false));
        // Placing against the north face puts the new block in the neighbour on that side, (0, 64,
        // 0).
        BlockPos boardPos = wall.north();
        System.out.println("Board state: " + level.getBlockState(boardPos) + ", board items left: " + boardItem.getCount());

        // A click in the middle of the board's front pins the photograph in the centre slot.
        ItemStack photograph = new ItemStack(item("exposure", "photograph"));
        player.setItemInHand(InteractionHand.MAIN_HAND, photograph);
        ServerPlayerGameMode.useItemOn(player, level, photograph, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64.5, 0.9375), Direction.NORTH, boardPos, false));
        // The cast assumes the first click left a board's block entity here; if it did not, the
        // cast or the loop below throws.
        BoardBlockEntity board = (BoardBlockEntity) level.getBlockEntity(boardPos);
        // Walks every slot but prints only the filled ones, each with the tilt the board keeps for
        // it.
        for (int slot = 0; slot < board.getContainerSize(); slot++) {
            if (!board.getItem(slot).isEmpty()) {
                System.out.printf("Slot %d: %s, tilt %.2f%n", slot, board.getItem(slot), board.getRotation(slot));
            }
        }
        System.out.println("Photographs left in hand: " + photograph.getCount());
        // Serialises the board together with its id and position, using the level's registry
        // access for the item data, so the output shows the pinned slot as it would be saved.
        System.out.println("Saved board: " + board.saveWithFullMetadata(level.registryAccess()));
    }

    private static Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Keeps only ids in the exposuredetective namespace, so vanilla entries and those of other
     * mods are left out.
     */
    private static void printIds(String title, Registry<?> registry) {
        System.out.println(title + ": " + registry.keySet().stream()
                .filter(id -> id.getNamespace().equals("exposuredetective")).toList());
    }
}
