/*
 * Renders board block entities through the block entity render dispatcher into a recording buffer
 * and checks the output texture by texture. It expects photo quads and their overlays, ink quads
 * for always-visible marks only, one red string per link, and a pin model at each linked photo.
 * String ends are compared with anchor points worked out here from the slot grid and each slot's
 * tilt. The parametrized case shows that a link held by two boards is drawn once and that a link
 * to a position with no board is not drawn.
 */
package com.syvivio.exposuredetective.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.util.InvisibleInkData;

import io.github.mortuusars.exposure.ExposureClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.MultiBufferSource.RecordedVertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class BoardBlockEntityRendererTest {
    /**
     * The photo grid fills 0.875 of the board face, so each of the three cells is 0.2917 wide; a
     * frame is one 1/32 margin smaller than its cell.
     */
    private static final double CELL = 0.875 / 3;
    private static final double FRAME = CELL - 0.03125;

    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    private static RenderType type(String namespace, String path) {
        return RenderType.entityTranslucent(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    // String anchor of a NORTH board: frame's top-edge midpoint, turned by the tilt, 0.063 off the back, 0.01 out.
    private static Vec3 anchor(BlockPos board, int slot, float tilt) {
        // Columns are slot % 3 and rows are slot / 3, counted from the top. Slot 4 gives cx =
        // 0.0625 + 1.5 * 0.2917 = 0.5 and cy = 0.5.
        double cx = 0.0625 + (slot % 3 + 0.5) * CELL;
        double cy = 1 - (0.0625 + (slot / 3 + 0.5) * CELL);
        double t = Math.toRadians(tilt);
        // A tilt of t moves the top-edge midpoint by -FRAME/2 * sin t in x and FRAME/2 * cos t in
        // y, so at zero tilt the anchor sits FRAME/2 above the cell centre.
        return new Vec3(board.getX() + 1 - cx - FRAME / 2 * Math.sin(t), board.getY() + cy + FRAME / 2 * Math.cos(t),
                board.getZ() + 0.927);
    }

    private static Vec3 centre(List<RecordedVertex> v, int from) {
        Vec3 sum = Vec3.ZERO;
        for (int i = from; i < from + 4; i++) {
            sum = sum.add(v.get(i).x(), v.get(i).y(), v.get(i).z());
        }
        return sum.scale(0.25);
    }

    private static List<RecordedVertex> strings(BufferSource buffer) {
        // String vertices are picked out by a red channel of at least 223, which excludes the ink
        // colours used here (red 0x20 and 0x30).
        return buffer.vertices(type("minecraft", "textures/misc/white.png")).stream()
                .filter(v -> v.red() >= 223).toList();
    }

    private static void render(BufferSource buffer, BoardBlockEntity... boards) {
        for (BoardBlockEntity board : boards) {
            // Each render call must report that the board was drawn.
            assertTrue(Minecraft.getInstance().getBlockEntityRenderDispatcher()
                    .render(board, 0, new PoseStack(), buffer));
        }
    }

    @Test
    void renderingLinkedBoardsDrawsPhotosOverlaysVisibleInkOneStringPerLinkAndPins() {
        Minecraft.reset();
        // The renderer is cleared so that its rendered list holds only this test's photographs.
        ExposureClient.photographRenderer().clearRendered();
        Level level = new Level(false, 12);
        BlockPos a = TestGame.placeBoard(level, new BlockPos(0, 64, 0), Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, new BlockPos(1, 64, 0), Direction.NORTH);
        Player player = TestGame.player(level);
        ItemStack inked = TestGame.stack("exposure:photograph");
        InvisibleInkData.addMark(inked, 0.5f, 0.5f, 0xFF2040C0, true);
        InvisibleInkData.addMark(inked, 0.3f, 0.3f, 0xFF30A030, false);
        TestGame.use(player, inked, a, 0);
        TestGame.use(player, TestGame.stack("exposure:photograph"), a, 4);
        // The board takes only exposure:photograph by hand; an aged one comes in as a container item.
        TestGame.board(level, b).setItem(1, TestGame.stack("exposure:aged_photograph"));
        ItemStack string = TestGame.stack("exposuredetective:red_string").copyWithCount(4);
        TestGame.use(player, string, a, 0);
        TestGame.use(player, string, a, 4);
        TestGame.use(player, string, a, 0);
        TestGame.use(player, string, b, 1);
        // Four strings minus two leaves two: the two links took one string each.
        assertEquals(2, string.getCount());
        BoardBlockEntity boardA = TestGame.board(level, a);
        BoardBlockEntity boardB = TestGame.board(level, b);
        BufferSource buffer = new BufferSource();
        render(buffer, boardA, boardB);

        // The photographs come out in the order A slot 0, A slot 4, B slot 1.
        assertEquals(List.of(TestGame.item("exposure", "photograph"), TestGame.item("exposure", "photograph"),
                TestGame.item("exposure", "aged_photograph")),
                ExposureClient.photographRenderer().rendered().stream().map(ItemStack::getItem).toList());
        List<RecordedVertex> photos = buffer.vertices(type("exposure", "photograph/photograph"));
        // The two plain photographs give two quads; the aged one uses its own textures.
        assertEquals(8, photos.size());
        // Slot 0 centre; the photo layer sits 0.066 off the block's back face.
        Vec3 cell0 = new Vec3(1 - 0.0625 - CELL / 2, 64 + 1 - 0.0625 - CELL / 2, -0.066);
        assertEquals(0, centre(photos, 0).distanceTo(cell0), 1e-5);
        // The overlay textures give two quads for the plain photographs and one quad for the aged
        // photograph.
        assertEquals(8, buffer.vertices(type("exposure", "textures/photograph/photograph.png")).size());
        assertEquals(4, buffer.vertices(type("exposure", "textures/photograph/aged_photograph.png")).size());
        List<RecordedVertex> white = buffer.vertices(type("minecraft", "textures/misc/white.png"));
        // Only the always-visible blue mark becomes a quad; the hidden green mark is checked
        // absent below.
        assertEquals(4, white.stream().filter(v -> v.argb() == 0xFF2040C0).count());
        // overlay (0, 10) on ink, strings and pins: no hurt tint
        List<RecordedVertex> drawn = new ArrayList<>(white);
        drawn.addAll(buffer.vertices(type("exposuredetective", "textures/block/pin.png")));
        assertTrue(drawn.stream().allMatch(v -> v.overlayU() == 0 && v.overlayV() == 10));
        assertEquals(0, white.stream().filter(v -> v.argb() == 0xFF30A030).count());

        Vec3 a0 = anchor(a, 0, boardA.getRotation(0));
        Vec3 a4 = anchor(a, 4, boardA.getRotation(4));
        Vec3 b1 = anchor(b, 1, boardB.getRotation(1));
        // Strings are split into pixels 1/32 long, so each string's segment count is its length
        // divided by 0.03125, rounded up.
        int first = (int) Math.ceil(a0.distanceTo(a4) / 0.03125);
        int second = (int) Math.ceil(a0.distanceTo(b1) / 0.03125);
        List<RecordedVertex> strings = strings(buffer);
        // 8 vertices per string pixel (a quad each side); A lies before B, so A draws both links.
        assertEquals(8 * (first + second), strings.size());
        // Both strings start at A's slot 0 anchor: the first at vertex 0, the second right after
        // the first string's 8 * first vertices. The last segment ends within one pixel of B's
        // slot 1.
        assertEquals(0, centre(strings, 0).distanceTo(a0), 1e-4);
        assertEquals(0, centre(strings, 8 * first).distanceTo(a0), 1e-4);
        assertTrue(centre(strings, strings.size() - 8).distanceTo(b1) < 0.03125);

        List<RecordedVertex> pins = buffer.vertices(type("exposuredetective", "textures/block/pin.png"));
        // 14 quads per pin; its model spans 2x2x2 pixels at scale 0.025 around the anchor.
        assertEquals(3 * 56, pins.size());
        List<Vec3> anchors = List.of(a0, a4, b1);
        for (int i = 0; i < pins.size(); i++) {
            RecordedVertex v = pins.get(i);
            assertTrue(anchors.get(i / 56).distanceTo(new Vec3(v.x(), v.y(), v.z())) < 0.065, "pin vertex " + i);
        }
    }

    @ParameterizedTest
    @CsvSource({"1, 336", "2, 0"})
    void aLinkIsDrawnOnceAndNotToAMissingBoard(int targetX, int stringVertices) {
        Minecraft.reset();
        Level level = new Level(false, 5);
        BlockPos a = TestGame.placeBoard(level, new BlockPos(0, 64, 0), Direction.NORTH);
        BlockPos b = TestGame.placeBoard(level, new BlockPos(1, 64, 0), Direction.NORTH);
        BoardBlockEntity boardA = TestGame.board(level, a);
        BoardBlockEntity boardB = TestGame.board(level, b);
        boardA.setItem(4, TestGame.stack("exposure:photograph"));
        boardB.setItem(3, TestGame.stack("exposure:photograph"));
        // Target x 1 names board B's position, while x 2 names a spot with no board. B's link back
        // to A's slot 4 must not add a second string.
        boardA.addConnection(4, new BlockPos(targetX, 64, -1), 3);
        boardB.addConnection(3, a, 4);
        BufferSource buffer = new BufferSource();
        render(buffer, boardA, boardB);
        // Untilted slot 4 of A to slot 3 of B: 1 + 0.5 - 0.0625 - CELL / 2 = 1.2917 long, 42 pixels.
        assertEquals(stringVertices, strings(buffer).size());
    }
}
