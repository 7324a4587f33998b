/*
 * Checks how boards are placed and how their block states react to neighbours. A board takes its
 * facing from the clicked wall side, or NORTH on a floor or ceiling. Its border properties turn
 * off where an adjacent board of the same facing joins and come back when that board leaves. It
 * also has a thin shape against the wall, and rotate and mirror turn its facing. Each test places
 * boards through TestGame on new stone in its own level.
 */
package com.syvivio.exposuredetective.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.init.ExposuredetectiveModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class BoardPlacementTest {
    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    @Test
    void placingBoardsFacesTheWallAndMergesBordersWithNeighbours() {
        Level level = new Level(false, 1L);
        // Clicking the north side of stone at (0,64,1) puts the board at (0,64,0), facing north.
        // Alone, it keeps all four borders.
        BlockPos lower = TestGame.placeBoard(level, new BlockPos(0, 64, 1), Direction.NORTH);
        BlockState state = level.getBlockState(lower);
        assertEquals(Direction.NORTH, state.getValue(BoardBlock.FACING));
        assertTrue(state.getValue(BoardBlock.BORDER_UP) && state.getValue(BoardBlock.BORDER_DOWN)
                && state.getValue(BoardBlock.BORDER_LEFT) && state.getValue(BoardBlock.BORDER_RIGHT));
        // The shape is one sixteenth thick, from z 0.9375 to 1, the side that touches the stone.
        assertEquals(new AABB(0, 0, 0.9375, 1, 1, 1), state.getShape(level, lower, CollisionContext.empty()).bounds());

        // The board placed one block higher, at (0,65,0), merges with the lower one: the lower
        // board loses its top border and the upper loses its bottom, but the upper keeps its own
        // top.
        BlockPos upper = TestGame.placeBoard(level, new BlockPos(0, 65, 1), Direction.NORTH);
        assertFalse(level.getBlockState(lower).getValue(BoardBlock.BORDER_UP));
        assertFalse(level.getBlockState(upper).getValue(BoardBlock.BORDER_DOWN));
        assertTrue(level.getBlockState(upper).getValue(BoardBlock.BORDER_UP));

        // Removing the upper board updates the lower one, which gets its top border back.
        level.removeBlock(upper, false);
        assertTrue(level.getBlockState(lower).getValue(BoardBlock.BORDER_UP));
    }

    @Test
    void floorAndCeilingClicksFaceNorth() {
        Level level = new Level(false, 1L);
        // The stones at (0,64,0) and (5,64,0) are far enough apart that the floor board and the
        // ceiling board do not touch.
        BlockPos onFloor = TestGame.placeBoard(level, new BlockPos(0, 64, 0), Direction.UP);
        BlockPos onCeiling = TestGame.placeBoard(level, new BlockPos(5, 64, 0), Direction.DOWN);
        assertEquals(Direction.NORTH, level.getBlockState(onFloor).getValue(BoardBlock.FACING));
        assertEquals(Direction.NORTH, level.getBlockState(onCeiling).getValue(BoardBlock.FACING));
    }

    // right is the side the code calls right for each facing; the board there merges its left border
    @ParameterizedTest
    @CsvSource({"NORTH, EAST", "EAST, SOUTH", "SOUTH, WEST", "WEST, NORTH"})
    void sideBySideBoardsOfOneFacingMergeTheirFacingBorders(Direction facing, Direction right) {
        Level level = new Level(false, 1L);
        BlockPos stone = new BlockPos(0, 64, 0);
        BlockPos first = TestGame.placeBoard(level, stone, facing);
        // The second board stands on stone one block to the right, so it sits directly beside the
        // first with the same facing. The shared edge loses its border on both boards, and the
        // outer edges keep theirs.
        BlockPos second = TestGame.placeBoard(level, stone.relative(right), facing);
        assertFalse(level.getBlockState(first).getValue(BoardBlock.BORDER_RIGHT));
        assertTrue(level.getBlockState(first).getValue(BoardBlock.BORDER_LEFT));
        assertFalse(level.getBlockState(second).getValue(BoardBlock.BORDER_LEFT));
        assertTrue(level.getBlockState(second).getValue(BoardBlock.BORDER_RIGHT));

        // A neighbour turned to another facing no longer merges.
        level.setBlockAndUpdate(second, level.getBlockState(second).rotate(Rotation.CLOCKWISE_180));
        // Once the second board faces the opposite way, the first board's right border returns.
        assertTrue(level.getBlockState(first).getValue(BoardBlock.BORDER_RIGHT));
    }

    @Test
    void rotateAndMirrorTurnTheFacing() {
        // Called without a level: the default state faces NORTH.
        BlockState north = ExposuredetectiveModBlocks.BOARD.get().defaultBlockState();
        assertEquals(Direction.EAST, north.rotate(Rotation.CLOCKWISE_90).getValue(BoardBlock.FACING));
        assertEquals(Direction.WEST, north.rotate(Rotation.COUNTERCLOCKWISE_90).getValue(BoardBlock.FACING));
        // LEFT_RIGHT swaps north and south, while FRONT_BACK swaps only east and west, so north
        // stays north.
        assertEquals(Direction.SOUTH, north.mirror(Mirror.LEFT_RIGHT).getValue(BoardBlock.FACING));
        assertEquals(Direction.NORTH, north.mirror(Mirror.FRONT_BACK).getValue(BoardBlock.FACING));
    }
}
