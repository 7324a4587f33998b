/*
 * Drives the photograph screen's client ink tools through a simulated game. Right-button presses
 * and drags, with ink in the off hand, send marks that land on a server-side copy of the photo.
 * The W and S keys resize the square brush, and a magnifier icon can be dragged over the photo to
 * reveal hidden ink. Rendered output is checked by z layer: 480 for ink shown on the photo, 490
 * for the local trail, 500 for magnifier reveals, 520 for the brush preview, 600 for the magnifier
 * icon and 700 for the cursor item. Other cases cover the held photograph's first-person ink quads
 * and which items open the screen.
 */
package com.syvivio.exposuredetective.client.ink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.client.BoardClientHelper;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.InvisibleInkData.InkMark;

import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.ClientHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;

class PhotographInkClientTest {
    private static final String RED = "exposuredetective:red_ink";
    // Pixel centres of photo pixels 184 and 201, under the mouse at (200, 100)
    private static final float U184 = 0.31474609f;
    private static final float V201 = 0.33798828f;
    /**
     * This is the 96-unit square the magnifier icon covers once it is centred on (200, 100);
     * reveal fills are clipped to it.
     */
    private static final GuiGraphics.Scissor LENS = new GuiGraphics.Scissor(152, 52, 248, 148);

    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    /**
     * The client and server players each hold the photo in the main hand and the ink in the off
     * hand. The server gets a copy, so marks stored there do not appear on the client stack until
     * they are synced.
     */
    private static Minecraft game(String ink, ItemStack photo) {
        Minecraft mc = Minecraft.reset();
        mc.level = new Level(true, 1);
        mc.player = new LocalPlayer(mc.level, UUID.randomUUID());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, photo);
        mc.player.setItemInHand(InteractionHand.OFF_HAND, TestGame.stack(ink));
        mc.serverPlayer = TestGame.player(new Level(false, 2));
        mc.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, photo.copy());
        mc.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, TestGame.stack(ink));
        BoardClientHelper.openPhotographScreen(mc.player.getMainHandItem());
        return mc;
    }

    /**
     * Reads the marks on the server player's photo, so the counts reflect what the draw payloads
     * actually stored.
     */
    private static List<InkMark> stored() {
        return InvisibleInkData.getMarks(Minecraft.getInstance().serverPlayer.getMainHandItem());
    }

    private static List<GuiGraphics.Fill> fills(GuiGraphics graphics, float z) {
        return graphics.fills().stream().filter(f -> f.z() == z).toList();
    }

    /**
     * Inverts a mark's pixel centre. The photo runs from 0.0625 to 0.9375 in uv over 640 pixels of
     * 0.0013671875 each, so U184 gives floor((0.31474609 - 0.0625) / 0.0013671875) = 184.
     */
    private static Set<Integer> pixels(List<InkMark> marks, boolean u) {
        return marks.stream().map(m -> (int) Math.floor(((u ? m.uv().x : m.uv().y) - 0.0625f) / 0.0013671875f))
                .collect(Collectors.toSet());
    }

    // Lens centre at (200, 100): right-press on the icon at (372, 87) at (400, 100), drag by (-220, -35)
    private static Minecraft magnifierOverMouse200x100(InteractionHand hand, ItemStack photo) {
        Minecraft mc = Minecraft.reset();
        mc.player = new LocalPlayer(new Level(true, 3), UUID.randomUUID());
        mc.player.setItemInHand(hand, TestGame.stack("exposuredetective:magnifier"));
        InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        mc.player.setItemInHand(other, photo);
        BoardClientHelper.openPhotographScreen(photo);
        // The magnifier icon is the only blit at z 600. Its 96-unit square starts centred on (420,
        // 135), so the right press at (400, 100) lands inside it.
        GuiGraphics.Blit icon = mc.renderScreen(0, 0, 0).blits().stream().filter(b -> b.z() == 600).findFirst().get();
        assertEquals(List.of(372f, 87f, 468f, 183f), List.of(icon.x0(), icon.y0(), icon.x1(), icon.y1()));
        assertTrue(mc.mouseClicked(400, 100, 1));
        assertTrue(mc.mouseDragged(180, 65, 1, -220, -35));
        mc.mouseReleased(180, 65, 1);
        return mc;
    }

    @Test
    void rightDragPaintsEachPixelOnceStoresItAndDrawsTrailPreviewAndCursor() {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        mc.renderScreen(0, 0, 0);
        // Presses at x 145.4 and 334.6 miss the photo while 145.6 hits, so the photo spans about
        // 145.5 to 334.5: 189 units for 640 pixels. Here x 200 maps to (200 - 145.5) / 189 * 640 =
        // 184.6, which is pixel 184.
        assertTrue(mc.mouseClicked(200, 100, 1));
        assertTrue(mc.mouseDragged(201, 100, 1, 1, 0));
        mc.mouseReleased(201, 100, 1);

        // 3x3 brush at pixel (184, 201), dragged to pixel 187: columns 183..188, rows 200..202
        List<InkMark> marks = stored();
        // Six columns by three rows is 18. The distinct-uv check confirms that no pixel was stored
        // twice where the press brush and the drag brush overlap.
        assertEquals(18, marks.size());
        assertEquals(Set.of(183, 184, 185, 186, 187, 188), pixels(marks, true));
        assertEquals(Set.of(200, 201, 202), pixels(marks, false));
        assertEquals(18, marks.stream().map(InkMark::uv).distinct().count());
        assertTrue(marks.stream().allMatch(m -> m.color() == 0xFFFF0000 && m.alwaysVisible()));
        // Column 183's centre is 0.0625 + 183.5 * 0.0013671875 = 0.31337891, so the first stored
        // mark lies in the brush's leftmost column.
        assertEquals(0.31337891f, marks.get(0).uv().x, 1e-6f);

        // With the mouse at (300, 200), still over the photo, the frame shows all 18 marks and an
        // 18-fill trail whose alpha stays above zero. It also shows a 9-fill brush preview at
        // alpha 0x55 and the ink item as a 24-unit cursor whose bottom-left corner sits at the
        // mouse.
        GuiGraphics graphics = mc.renderScreen(300, 200, 0);
        assertEquals(18, fills(graphics, 480).stream().filter(f -> f.color() == 0xFFFF0000).count());
        List<GuiGraphics.Fill> trail = fills(graphics, 490);
        assertEquals(18, trail.size());
        assertTrue(trail.stream().allMatch(f -> (f.color() & 0xFFFFFF) == 0xFF0000 && f.color() >>> 24 > 0));
        assertEquals(9, fills(graphics, 520).stream().filter(f -> f.color() == 0x55FF0000).count());
        GuiGraphics.RenderedItem cursor = graphics.items().get(0);
        assertTrue(cursor.stack().is(TestGame.item("exposuredetective", "red_ink")));
        assertEquals(List.of(300f, 176f, 324f, 200f, 700f),
                List.of(cursor.x0(), cursor.y0(), cursor.x1(), cursor.y1(), cursor.z()));
    }

    @Test
    void longDragInOneMovePaintsEveryPixelUnderItsLine() {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        // Press y 60 and release y 145 map to rows of about 66 and 353, more than 285 apart. The
        // next assertion requires every row in between, so the single 85-unit move must be filled
        // in along its line.
        assertTrue(mc.mouseClicked(240, 60, 1));
        assertTrue(mc.mouseDragged(240, 145, 1, 0, 85));
        mc.mouseReleased(240, 145, 1);

        // the brush's middle column (the press's fifth mark), from the press down to the release
        List<InkMark> marks = stored();
        Set<Integer> rows = pixels(marks.stream().filter(m -> m.uv().x == marks.get(4).uv().x).toList(), false);
        int top = rows.stream().min(Integer::compare).get();
        int bottom = rows.stream().max(Integer::compare).get();
        assertTrue(bottom - top > 285);
        assertEquals(bottom - top + 1, rows.size());
    }

    @Test
    void movementKeysResizeTheBrushAndAreConsumed() {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        // Key 87 (W) grows the brush from 3 to 4 and is consumed, while 65 (A) is not consumed.
        // Size 4 gives side 2 * 2 + 1 = 5, hence 25 marks.
        assertTrue(mc.keyPressed(87, 0, 0));
        assertFalse(mc.keyPressed(65, 0, 0));
        mc.mouseClicked(200, 100, 1);
        assertEquals(25, stored().size());
    }

    @ParameterizedTest
    @CsvSource({"17,0,0,441", "30,1,0,361", "0,5,1,25"})
    void brushSizeStaysWithinThreeAndTwenty(int ups, int downs, int upsAfter, int pixels) {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        for (int key = 0; key < ups + downs + upsAfter; key++) {
            // Presses W for the first ups keys, S for the next downs, then W again. Every press
            // must be consumed, even when the size already sits at a limit.
            assertTrue(mc.keyPressed(key < ups || key >= ups + downs ? 87 : 83, 0, 0));
        }
        mc.mouseClicked(200, 100, 1);
        // side 2 * (size / 2) + 1: 20 -> 21, 19 -> 19, 4 -> 5
        assertEquals(pixels, stored().size());
    }

    @ParameterizedTest
    @CsvSource({"145.4,100,1,false,0", "334.6,100,1,false,0", "200,40.4,1,false,0", "200,100,0,false,0",
            "145.6,100,1,true,6"})
    void pressOffThePhotoOrWithTheLeftButtonDrawsNothing(double x, double y, int button, boolean consumed, int marks) {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        // Button 0 is the left button and is neither consumed nor drawn. The two 145.x cases sit
        // 0.1 units either side of the photo's left edge.
        assertEquals(consumed, mc.mouseClicked(x, y, button));
        // at x 145.6 the brush around pixel 0 folds onto columns 0 and 1
        assertEquals(marks, stored().size());
    }

    @Test
    void syncedInkDropsPendingMarksButKeepsTheTrailAndAnotherPhotographDropsBoth() {
        Minecraft mc = game(RED, TestGame.stack("exposure:photograph"));
        mc.renderScreen(0, 0, 0);
        mc.mouseClicked(200, 100, 1);
        mc.mouseReleased(200, 100, 1);
        GuiGraphics before = mc.renderScreen(0, 0, 0);
        // The server holds a copy of the photo, so these 9 fills are pending local marks that are
        // not yet on the displayed stack.
        assertEquals(9, fills(before, 480).size());
        assertEquals(9, fills(before, 490).size());

        // the server's marks reach the displayed photograph
        InvisibleInkData.addMark(mc.player.getMainHandItem(), 0.5f, 0.6f, 0xFF0000FF, true);
        GuiGraphics synced = mc.renderScreen(0, 0, 0);
        // Once the displayed stack carries marks, its own ink replaces the pending marks: only the
        // synced blue mark remains at z 480, while the 9-fill trail stays.
        assertEquals(List.of(0xFF0000FF), fills(synced, 480).stream().map(GuiGraphics.Fill::color).toList());
        assertEquals(9, fills(synced, 490).size());

        // Changing the Frame value in the custom data makes the stack count as a different
        // photograph, which clears the trail as well.
        CustomData.update(DataComponents.CUSTOM_DATA, mc.player.getMainHandItem(), tag -> tag.putInt("Frame", 2));
        assertEquals(0, fills(mc.renderScreen(0, 0, 0), 490).size());
    }

    @ParameterizedTest
    @EnumSource(InteractionHand.class)
    void magnifierInEitherHandIsDraggedAndRevealsHiddenInk(InteractionHand hand) {
        ItemStack photo = TestGame.stack("exposure:photograph");
        // The hidden mark sits on pixel (184, 201), the pixel under the lens centre.
        InvisibleInkData.addMark(photo, U184, V201, 0xFF66CCFF, false);
        GuiGraphics graphics = magnifierOverMouse200x100(hand, photo).renderScreen(0, 0, 0);
        GuiGraphics.Blit icon = graphics.blits().stream().filter(b -> b.z() == 600).findFirst().get();
        assertEquals(List.of(152f, 52f, 248f, 148f), List.of(icon.x0(), icon.y0(), icon.x1(), icon.y1()));
        // The reveal is a single fill at z 500 in the mark's colour with alpha 0xAA, clipped to
        // LENS. The hidden mark is absent from the normal z 480 layer.
        assertEquals(List.of(new GuiGraphics.Fill(200, 100, 200, 100, 500, 0xAA66CCFF, LENS)), fills(graphics, 500));
        assertEquals(0, fills(graphics, 480).size());
    }

    @ParameterizedTest
    @CsvSource({"0.2,-0.2,false,1", "-0.23,0,false,0", "0,0.25,false,0", "0,0,true,0"})
    void magnifierRevealsHiddenInkInsideItsSquareOnly(float du, float dv, boolean alwaysVisible, int revealed) {
        ItemStack photo = TestGame.stack("exposure:photograph");
        // reveal half-width: 48 / 216 = 0.222 uv
        InvisibleInkData.addMark(photo, U184 + du, V201 + dv, 0xFF112233, alwaysVisible);
        GuiGraphics graphics = magnifierOverMouse200x100(InteractionHand.OFF_HAND, photo).renderScreen(0, 0, 0);
        assertEquals(revealed, fills(graphics, 500).stream().filter(f -> f.color() == 0xAA112233).count());
    }

    @Test
    void heldPhotographShowsOnlyAlwaysVisibleInk() {
        ItemStack photo = TestGame.stack("exposure:photograph");
        InvisibleInkData.addMark(photo, U184, V201, 0xFFFF0000, true);
        InvisibleInkData.addMark(photo, 0.5f, 0.6f, 0xFF66CCFF, false);
        Minecraft mc = Minecraft.reset();
        mc.player = new LocalPlayer(new Level(true, 4), UUID.randomUUID());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, photo);
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();

        // The hook returns false. The held photo's always-visible mark adds exactly one quad, and
        // the hidden mark adds none.
        assertFalse(ClientHooks.renderSpecificFirstPersonHand(InteractionHand.MAIN_HAND, new PoseStack(), buffer, 0xF000F0, 0));
        List<MultiBufferSource.RecordedVertex> quad = buffer.vertices(
                RenderType.entityTranslucent(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png")));
        assertEquals(4, quad.size());
        // image uv (184.5/640, 201.5/640) +- 0.5/640, halved by the 0.5 scale; z 0.001 * 0.5
        assertEquals(0.14375f, quad.get(0).x(), 1e-6f);
        assertEquals(0.1578125f, quad.get(0).y(), 1e-6f);
        assertEquals(0.14453125f, quad.get(2).x(), 1e-6f);
        assertEquals(0.15703125f, quad.get(2).y(), 1e-6f);
        assertEquals(0.0005f, quad.get(0).z(), 1e-7f);
        // overlay (0, 10): no hurt tint
        assertTrue(quad.stream().allMatch(v -> v.argb() == 0xFFFF0000 && v.packedLight() == 0xF000F0
                && v.overlayU() == 0 && v.overlayV() == 10));
    }

    @ParameterizedTest
    @CsvSource({"exposure:photograph,true", "exposure:aged_photograph,true", "exposuredetective:red_ink,false",
            "exposuredetective:magnifier,false"})
    void openPhotographScreenOnlyForPhotographs(String id, boolean opens) {
        Minecraft mc = Minecraft.reset();
        ItemStack stack = TestGame.stack(id);
        // A photograph or an aged photograph opens a PhotographScreen that shows that exact stack
        // instance. Ink and the magnifier leave no screen open.
        BoardClientHelper.openPhotographScreen(stack);
        if (opens) {
            assertSame(stack, assertInstanceOf(PhotographScreen.class, mc.screen).getCurrentPhotograph().getItemStack());
        } else {
            assertNull(mc.screen);
        }
    }
}
