/*
 * Plays a player against boards placed in fresh levels and checks the board block and its block
 * entity. It covers pinning photographs into the nine cells of a 3×3 grid, taking them back, and
 * opening the photograph screen on the client only. It also covers linking photos with red string,
 * unlinking, drops when a board breaks, comparator output, mapping a hit point to a cell, and the
 * limits on links. Each test builds its own Level with a distinct seed, and the helpers click cell
 * centres through TestGame, so no board or selection carries over between tests.
 */
package com.syvivio.exposuredetective.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity.PhotoConnection;

import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class BoardInteractionTest {
    private static final String PHOTO = "exposure:photograph";
    private static final String STRING = "exposuredetective:red_string";
    private static final BlockPos STONE = new BlockPos(0, 64, 0);
    /**
     * Boards placed on the north faces of STONE and STONE_B stand at (0,64,-1) and (2,64,-1). That
     * is two blocks apart on x, with a squared distance of 4.
     */
    private static final BlockPos STONE_B = new BlockPos(2, 64, 0);

    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    /**
     * Each call makes a new player whose main hand holds count copies of the item.
     */
    private static Player holding(Level level, String id, int count) {
        Player player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack(id).copyWithCount(count));
        return player;
    }

    /**
     * Each slot is pinned by a fresh player holding one photograph, so pinning leaves no player or
     * selection behind.
     */
    private static void pin(Level level, BlockPos pos, int... slots) {
        for (int slot : slots) {
            TestGame.click(holding(level, PHOTO, 1), pos, slot);
        }
    }

    /**
     * Both clicks use the same player: the first picks a photo and the second joins it to the
     * first.
     */
    private static void link(Player player, BlockPos a, int slotA, BlockPos b, int slotB) {
        TestGame.click(player, a, slotA);
        TestGame.click(player, b, slotB);
    }

    private static List<PhotoConnection> links(Level level, BlockPos pos, int slot) {
        return TestGame.board(level, pos).getConnections(slot);
    }

    @Test
    void pinningStoresOneCopyUnderTheHitAndShrinksTheHeldStack() {
        Level level = new Level(false, 1L);
        BlockPos pos = TestGame.placeBoard(level, STONE, Direction.NORTH);
        BoardBlockEntity board = TestGame.board(level, pos);
        Player player = holding(level, PHOTO, 2);
        ItemStack held = player.getMainHandItem();
        // Holding two photographs, one click stores a single new stack of one in cell 5 and leaves
        // one in the hand.
        assertEquals(InteractionResult.CONSUME, TestGame.click(player, pos, 5));
        ItemStack stored = board.getItem(5);
        assertTrue(stored.is(held.getItem()));
        assertEquals(1, stored.getCount());
        assertNotSame(held, stored);
        assertEquals(1, held.getCount());
        // The pinned photo gets a tilt in [-5, 5) that is not exactly zero.
        float tilt = board.getRotation(5);
        assertTrue(tilt >= -5.0F && tilt < 5.0F, "tilt " + tilt);
        assertNotEquals(0.0F, tilt);

        // With instabuild on, pinning into cell 0 still works, but the held count stays at 1.
        player.getAbilities().instabuild = true;
        TestGame.click(player, pos, 0);
        assertFalse(board.getItem(0).isEmpty());
        assertEquals(1, held.getCount());

        // A click with a board item in hand is not a pin: cell 1 stays empty and a second board
        // appears at pos.north(), in front of the north-facing board.
        Player builder = holding(level, "exposuredetective:board", 1);
        assertEquals(InteractionResult.CONSUME, TestGame.click(builder, pos, 1));
        assertTrue(board.getItem(1).isEmpty());
        assertInstanceOf(BoardBlock.class, level.getBlockState(pos.north()).getBlock());
    }

    @Test
    void sneakingWithAnEmptyHandTakesThePhotoBack() {
        Level level = new Level(false, 2L);
        BlockPos pos = TestGame.placeBoard(level, STONE, Direction.NORTH);
        pin(level, pos, 7);
        Player player = TestGame.player(level);
        // Sneaking with an empty hand takes the photo out: the cell empties, its tilt goes back to
        // 0, and the photo lands in inventory slot 0 rather than on the ground.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, TestGame.click(player, pos, 7));
        BoardBlockEntity board = TestGame.board(level, pos);
        assertTrue(board.getItem(7).isEmpty());
        assertEquals(0.0F, board.getRotation(7));
        assertTrue(player.getInventory().getItem(0).is(TestGame.item("exposure", "photograph")));
        assertEquals(0, TestGame.dropped(level, TestGame.item("exposure", "photograph")));
    }

    @Test
    void clickingAPinnedPhotoOpensItsScreenOnTheClientOnly() {
        // Resets the client to a state with no screen open, so the assertNull below shows the
        // server click opened nothing.
        Minecraft mc = Minecraft.reset();
        Level server = new Level(false, 3L);
        BlockPos pos = TestGame.placeBoard(server, STONE, Direction.NORTH);
        Player pinner = holding(server, PHOTO, 1);
        // The custom data tag marks the pinned photo, so the screen opened later can be shown to
        // carry this exact stack's data.
        CompoundTag tag = new CompoundTag();
        tag.putString("Frame", "case-7");
        pinner.getMainHandItem().set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        TestGame.click(pinner, pos, 4);
        // On the server, a plain click on a pinned photo returns CONSUME, opens no screen and
        // leaves the photo in place.
        assertEquals(InteractionResult.CONSUME, TestGame.click(TestGame.player(server), pos, 4));
        assertNull(mc.screen);
        assertFalse(TestGame.board(server, pos).getItem(4).isEmpty());

        // Mirrors the server board into a client level: it copies the block state and then loads
        // the block entity from the server's update packet tag. This way the client board holds
        // the photo with its data.
        Level client = new Level(true, 3L);
        client.setBlock(pos, server.getBlockState(pos), 3);
        BoardBlockEntity board = TestGame.board(client, pos);
        board.handleUpdateTag(TestGame.board(server, pos).getUpdatePacket().getTag(), client.registryAccess());
        mc.level = client;
        mc.player = new LocalPlayer(client, UUID.randomUUID());
        // On the client the same click returns SUCCESS and opens a PhotographScreen. The screen
        // shows a separate stack with the same tag, and the board keeps its own stack.
        assertEquals(InteractionResult.SUCCESS, TestGame.click(mc.player, pos, 4));
        ItemStack shown = assertInstanceOf(PhotographScreen.class, mc.screen).getCurrentPhotograph().getItemStack();
        assertTrue(shown.is(TestGame.item("exposure", "photograph")));
        assertEquals(tag, shown.get(DataComponents.CUSTOM_DATA).copyTag());
        assertNotSame(board.getItem(4), shown);
        assertFalse(board.getItem(4).isEmpty());
    }

    @Test
    void redStringLinksTwoPhotosOnBothBoards() {
        Level level = new Level(false, 4L);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, STONE_B, Direction.NORTH);
        pin(level, a, 0, 1);
        pin(level, b, 8, 7);
        Player player = holding(level, STRING, 5);
        // Linking a0 to b8 records the connection on both boards, one pointing at the other, and
        // uses one of the five strings.
        assertEquals(InteractionResult.CONSUME, TestGame.click(player, a, 0));
        assertEquals(InteractionResult.CONSUME, TestGame.click(player, b, 8));
        assertEquals(List.of(new PhotoConnection(b, 8)), links(level, a, 0));
        assertEquals(List.of(new PhotoConnection(a, 0)), links(level, b, 8));
        assertEquals(4, player.getMainHandItem().getCount());

        // In creative mode the second link, a1 to b7, costs no string, so the count stays at 4.
        player.getAbilities().instabuild = true;
        link(player, a, 1, b, 7);
        assertEquals(List.of(new PhotoConnection(a, 1)), links(level, b, 7));
        assertEquals(4, player.getMainHandItem().getCount());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void sneakClickingALinkedPhotoRemovesItsStringsOnBothEnds(boolean withString) {
        Level level = new Level(false, 5L);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, STONE_B, Direction.NORTH);
        pin(level, a, 4);
        pin(level, b, 0, 1);
        Player linker = holding(level, STRING, 2);
        // The linker's two strings pay for a4–b0 and a4–b1, which leaves it with none.
        link(linker, a, 4, b, 0);
        link(linker, a, 4, b, 1);
        // Both a player holding three strings and an empty-handed player should unlink when
        // sneaking.
        Player player = withString ? holding(level, STRING, 3) : TestGame.player(level);
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, TestGame.click(player, a, 4));
        assertEquals(List.of(), links(level, a, 4));
        assertEquals(List.of(), links(level, b, 0));
        assertEquals(List.of(), links(level, b, 1));
        // One string drops per removed link, two in all. The photo stays pinned, and the held
        // stack keeps 3 strings, or 0 for the empty hand.
        assertEquals(2, TestGame.dropped(level, TestGame.item("exposuredetective", "red_string")));
        assertFalse(TestGame.board(level, a).getItem(4).isEmpty());
        assertEquals(withString ? 3 : 0, player.getMainHandItem().getCount());
    }

    @Test
    void breakingABoardDropsItsPhotosAndStringsAndUnlinksTheOthers() {
        Level level = new Level(false, 6L);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, STONE_B, Direction.NORTH);
        pin(level, a, 0, 2);
        pin(level, b, 0, 1);
        Player linker = holding(level, STRING, 3);
        link(linker, a, 0, b, 0);
        link(linker, a, 2, b, 1);
        // The third link joins two cells on the same board b.
        link(linker, b, 0, b, 1);
        // Breaking a drops its two photos (a0, a2) and the strings of its two links (a0–b0,
        // a2–b1). The b0–b1 link lies wholly on b, so it survives and its string is not dropped.
        level.removeBlock(a, false);
        assertEquals(2, TestGame.dropped(level, TestGame.item("exposure", "photograph")));
        assertEquals(2, TestGame.dropped(level, TestGame.item("exposuredetective", "red_string")));
        assertEquals(List.of(new PhotoConnection(b, 1)), links(level, b, 0));
        assertEquals(List.of(new PhotoConnection(b, 0)), links(level, b, 1));
    }

    @Test
    void comparatorReadsHowFullTheNineSlotsAre() {
        Level level = new Level(false, 7L);
        BlockPos pos = TestGame.placeBoard(level, STONE, Direction.NORTH);
        // An empty board reads 0: the leading 1 in the formula applies only when at least one cell
        // is filled.
        assertEquals(0, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        pin(level, pos, 3);
        // 1 + floor(1/9 * 14)
        assertEquals(2, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        pin(level, pos, 0, 1, 2, 4, 5, 6, 7, 8);
        // With all nine cells full the output is 1 + floor(9/9 × 14) = 15.
        assertEquals(15, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
    }

    // x, y, z: hit offset in the board's block (the board's front face on the fixed axis)
    @ParameterizedTest
    @CsvSource({"NORTH, 0.9, 0.9, 0.9375, 0", "NORTH, 0.1, 0.1, 0.9375, 8", "NORTH, 0.5, 0.5, 0.9375, 4",
            "NORTH, 0.7, 0.65, 0.9375, 3", "NORTH, 1.0, 1.0, 0.9375, 0", "NORTH, 0.0, 0.0, 0.9375, 8",
            "NORTH, -0.2, 1.3, 0.9375, 2", "EAST, 0.0625, 0.5, 0.9, 3", "EAST, 0.0625, 0.5, 0.1, 5",
            "WEST, 0.9375, 0.2, 0.1, 6", "WEST, 0.9375, 0.8, 0.9, 2", "SOUTH, 0.1, 0.9, 0.0625, 0",
            "SOUTH, 1.0, 0.0, 0.0625, 8"})
    void thePhotoGoesToTheCellUnderTheHitPoint(Direction facing, double x, double y, double z, int slot) {
        // The hit point maps to a column by its distance across the board from the viewer's left
        // and to a row by its distance down from the top, in thirds. For NORTH with x 0.7 and y
        // 0.65, across is 1 − 0.7 = 0.3, which gives column 0, and down is 0.35, which gives row
        // 1, so slot 3. Hits on or past the edges clamp: x −0.2 gives across 1.2, so column 2, and
        // y 1.3 gives row 0, so slot 2.
        Level level = new Level(false, 8L);
        BlockPos pos = TestGame.placeBoard(level, STONE, facing);
        Player player = holding(level, PHOTO, 1);
        Vec3 hit = new Vec3(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
        ServerPlayerGameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, facing, pos, false));
        BoardBlockEntity board = TestGame.board(level, pos);
        // Exactly the expected cell is filled and every other of the nine stays empty.
        for (int i = 0; i < 9; i++) {
            assertEquals(i == slot, !board.getItem(i).isEmpty(), "slot " + i);
        }
    }

    // the second board stands dx blocks east of the first (distSqr dx*dx)
    @ParameterizedTest
    @CsvSource({"NORTH, 2, true", "NORTH, 3, false", "EAST, 2, false"})
    void linksNeedTheSameFacingAndUnderThreeBlocks(Direction facing, int dx, boolean linked) {
        Level level = new Level(false, 9L);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        // The stone sits behind (dx,64,-1) for the given facing, so b always ends up at
        // (dx,64,-1), level with a at (0,64,-1). NORTH at dx 2 (squared distance 4) links, dx 3
        // (9) does not, and EAST at dx 2 fails on facing alone.
        BlockPos b = TestGame.placeBoard(level, new BlockPos(dx, 64, -1).relative(facing.getOpposite()), facing);
        pin(level, a, 0, 1);
        pin(level, b, 0);
        Player player = holding(level, STRING, 3);
        link(player, a, 0, b, 0);
        assertEquals(linked ? List.of(new PhotoConnection(b, 0)) : List.of(), links(level, a, 0));
        assertEquals(linked ? List.of(new PhotoConnection(a, 0)) : List.of(), links(level, b, 0));
        // A refused link costs nothing, so the player keeps all 3 strings.
        assertEquals(linked ? 2 : 3, player.getMainHandItem().getCount());
        // the selection is gone either way, so a new pair links
        link(player, a, 0, a, 1);
        assertEquals(List.of(new PhotoConnection(a, 0)), links(level, a, 1));
    }

    @Test
    void sameSlotTwiceCancelsAnExistingLinkIsFreeAndAnEmptySlotIgnoresString() {
        Level level = new Level(false, 10L);
        BlockPos a = TestGame.placeBoard(level, STONE, Direction.NORTH);
        pin(level, a, 0, 1);
        Player player = holding(level, STRING, 5);
        // A string click on an empty cell returns PASS and starts no selection.
        assertEquals(InteractionResult.PASS, TestGame.click(player, a, 5));
        // Clicking cell 0 twice drops the selection, so the click on 1 starts a new one instead of
        // linking, and no string is spent.
        TestGame.click(player, a, 0);
        TestGame.click(player, a, 0);
        TestGame.click(player, a, 1);
        assertEquals(List.of(), links(level, a, 1));
        assertEquals(5, player.getMainHandItem().getCount());
        // This click completes the 1–0 link and uses one string.
        TestGame.click(player, a, 0);
        assertEquals(List.of(new PhotoConnection(a, 1)), links(level, a, 0));
        assertEquals(4, player.getMainHandItem().getCount());
        // Linking a pair that is already linked adds no duplicate on either side and spends no
        // string.
        link(player, a, 1, a, 0);
        assertEquals(List.of(new PhotoConnection(a, 1)), links(level, a, 0));
        assertEquals(List.of(new PhotoConnection(a, 0)), links(level, a, 1));
        assertEquals(4, player.getMainHandItem().getCount());
    }

    @Test
    void aPhotoTakenIntoAFullInventoryDropsAtThePlayer() {
        Level level = new Level(false, 11L);
        BlockPos pos = TestGame.placeBoard(level, STONE, Direction.NORTH);
        pin(level, pos, 0);
        Player player = TestGame.player(level);
        // The player's position fixes where the photo drops once the inventory has no room.
        player.setPos(3.0, 64.0, -4.0);
        for (int i = 0; i < 36; i++) {
            player.getInventory().items.set(i, TestGame.stack(STRING));
        }
        player.getInventory().selected = 9; // no hotbar slot selected: empty hand, all 36 slots full
        player.setShiftKeyDown(true);
        TestGame.click(player, pos, 0);
        assertTrue(TestGame.board(level, pos).getItem(0).isEmpty());
        // The dropped photograph is the only item entity in the level.
        ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class).get(0);
        assertTrue(drop.getItem().is(TestGame.item("exposure", "photograph")));
        // dropped 1.62 - 0.3 above the feet
        assertEquals(List.of(3.0, 65.32, -4.0), List.of(drop.getX(), Math.round(drop.getY() * 100) / 100.0, drop.getZ()));
    }
}
