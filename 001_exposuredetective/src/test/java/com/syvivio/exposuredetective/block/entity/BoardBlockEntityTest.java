/*
 * Checks that a board block entity's nine photo slots, their tilts and their string links survive
 * both the saved tag and the client update packet. It also checks that loading a tag replaces
 * whatever the receiving board held before. A second case builds a Connections list by hand to
 * show that link entries for slot numbers outside 0 to 8 are skipped on load. The boards are
 * filled through TestGame.use with photographs and red string, so the links come from the same
 * interaction path players use.
 */
package com.syvivio.exposuredetective.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity.PhotoConnection;
import com.syvivio.exposuredetective.util.InvisibleInkData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BoardBlockEntityTest {
    private static final BlockPos STONE = new BlockPos(0, 64, 0);

    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    // A board already holding a stale photo, tilt and link in slot 8, which loading must replace.
    private static BoardBlockEntity staleBoard() {
        Level level = new Level(true, 2);
        BoardBlockEntity board = TestGame.board(level, TestGame.placeBoard(level, STONE, Direction.NORTH));
        board.setItem(8, TestGame.stack("exposure:photograph"));
        board.setRotation(8, 3.0F);
        board.addConnection(8, BlockPos.ZERO, 1);
        return board;
    }

    @Test
    void aBoardComesBackTheSameFromItsSaveAndFromItsUpdatePacket() {
        Level level = new Level(false, 9);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, new BlockPos(-1, 64, 0), Direction.NORTH);
        Player player = TestGame.player(level);
        ItemStack inked = TestGame.stack("exposure:photograph");
        InvisibleInkData.addMark(inked, 0.4f, 0.6f, 0xFF2040C0, true);
        // Slot 0 gets a photo carrying one always-visible ink mark, so the round trip must keep
        // item data as well. Slot 8 stays empty, so the stale photo in the copy has to be cleared.
        TestGame.use(player, inked, a, 0);
        TestGame.use(player, TestGame.stack("exposure:photograph"), a, 4);
        TestGame.use(player, TestGame.stack("exposure:photograph"), b, 2);
        // The clicks go in pairs: slot 0 then slot 4 of board A, then slot 0 of A and slot 2 of
        // board B. That gives two links, both starting at A's slot 0.
        ItemStack string = TestGame.stack("exposuredetective:red_string").copyWithCount(2);
        TestGame.use(player, string, a, 0);
        TestGame.use(player, string, a, 4);
        TestGame.use(player, string, a, 0);
        TestGame.use(player, string, b, 2);
        BoardBlockEntity board = TestGame.board(level, a);
        // A non-zero tilt makes the rotation check below meaningful, rather than a comparison of
        // two defaults.
        assertNotEquals(0.0F, board.getRotation(4));

        CompoundTag saved = board.saveWithFullMetadata(level.registryAccess());
        CompoundTag sent = ((ClientboundBlockEntityDataPacket) board.getUpdatePacket()).getTag();
        // Each tag is loaded into its own fresh stale board, so neither load can lean on state
        // left behind by the other.
        for (CompoundTag tag : List.of(saved, sent)) {
            BoardBlockEntity copy = staleBoard();
            copy.loadWithComponents(tag, level.registryAccess());
            for (int slot = 0; slot < 9; slot++) {
                assertTrue(ItemStack.matches(board.getItem(slot), copy.getItem(slot)), "item " + slot);
                assertEquals(board.getRotation(slot), copy.getRotation(slot), "tilt " + slot);
                assertEquals(board.getConnections(slot), copy.getConnections(slot), "links " + slot);
            }
            assertEquals(1, InvisibleInkData.count(copy.getItem(0)));
            assertTrue(copy.getItem(8).isEmpty());
            // Slot 0 lists its links in the order they were made, and slot 4 holds the reverse
            // link back to slot 0, so a link on one board is recorded at both of its ends.
            assertEquals(List.of(new PhotoConnection(a, 4), new PhotoConnection(b, 2)), copy.getConnections(0));
            assertEquals(List.of(new PhotoConnection(a, 0)), copy.getConnections(4));
        }
    }

    @Test
    void loadingSkipsLinksOfSlotsOutsideTheBoard() {
        ListTag slots = new ListTag();
        // Z is set to the entry's slot number, so a surviving link shows which entry it came from.
        // Only slot 2 is in range, which gives position (5, 64, 2) with target slot 7.
        for (int slot : new int[] {-1, 2, 9}) {
            CompoundTag link = new CompoundTag();
            link.putInt("X", 5);
            link.putInt("Y", 64);
            link.putInt("Z", slot);
            link.putInt("Slot", 7);
            ListTag links = new ListTag();
            links.add(link);
            CompoundTag entry = new CompoundTag();
            entry.putInt("Slot", slot);
            entry.put("Links", links);
            slots.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Connections", slots);
        BoardBlockEntity board = staleBoard();
        // The tag holds no items at all, yet the stale link in slot 8 must still be dropped: every
        // slot except 2 ends up with no links.
        board.loadWithComponents(tag, new Level(true, 3).registryAccess());
        for (int slot = 0; slot < 9; slot++) {
            assertEquals(slot == 2 ? List.of(new PhotoConnection(new BlockPos(5, 64, 2), 7)) : List.of(),
                    board.getConnections(slot), "slot " + slot);
        }
    }
}
