/*
 * Exercises the two ink draw payloads, a single point and a batch, both as sent to the server and
 * as run through their stream codecs. On the server side, points outside the 0.0625 to 0.9375
 * photo area are dropped, and points inside snap to the centre of one of 640 pixels per axis. The
 * ink in the off hand chooses the colour and visibility, and the photo keeps only the newest 2048
 * marks. The codec cases pin exact byte counts and the 512-point cap on batches.
 */
package com.syvivio.exposuredetective.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.InvisibleInkData.InkMark;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class InkPayloadTest {
    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    /**
     * Returns the server player's own main-hand stack, so marks the payload handlers store on it
     * can be read back directly.
     */
    private static ItemStack serverPhoto(String ink) {
        Minecraft mc = Minecraft.reset();
        mc.serverPlayer = TestGame.player(new Level(false, 7));
        mc.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("exposure:photograph"));
        mc.serverPlayer.setItemInHand(InteractionHand.OFF_HAND, TestGame.stack(ink));
        return mc.serverPlayer.getMainHandItem();
    }

    private static List<Vec2> pixelCentres(int from, int count) {
        List<Vec2> points = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            // Index i maps to column i % 640 and row i / 640, at that pixel's uv centre.
            points.add(new Vec2(0.0625f + (i % 640 + 0.5f) * 0.0013671875f, 0.0625f + (i / 640 + 0.5f) * 0.0013671875f));
        }
        return points;
    }

    @Test
    void singleInkMarkIsStoredAtItsPixelCentreWithTheInk() {
        ItemStack photo = serverPhoto("exposuredetective:invisible_ink");
        // 0.3 lies (0.3 - 0.0625) / 0.0013671875 = 173.7 pixels in, so it snaps to 0.0625 + 173.5
        // * 0.0013671875 = 0.29970703. Invisible ink stores 0xFF66CCFF and is not always visible.
        PacketDistributor.sendToServer(new InvisibleInkDrawPayload(InteractionHand.MAIN_HAND, 0.3f, 0.4f));
        List<InkMark> marks = InvisibleInkData.getMarks(photo);
        assertEquals(1, marks.size());
        // pixel (173, 246)
        assertEquals(0.29970703f, marks.get(0).uv().x, 1e-6f);
        assertEquals(0.39951172f, marks.get(0).uv().y, 1e-6f);
        assertEquals(0xFF66CCFF, marks.get(0).color());
        assertFalse(marks.get(0).alwaysVisible());
    }

    @ParameterizedTest
    @CsvSource({"0.0624,0.5,false,,", "0.5,0.9376,true,,", "-0.3,1.2,false,,", "0.0625,0.0625,true,0.06318359,0.06318359",
            "0.9375,0.9375,false,0.93681641,0.93681641", "0.7,0.1,true,0.70029297,0.10009766"})
    void inkOffThePhotoIsDroppedAndOnItSnapsToPixelCentres(float u, float v, boolean batch, Float snappedU, Float snappedV) {
        ItemStack photo = serverPhoto("exposuredetective:red_ink");
        // Both edges count as on the photo: 0.0625 snaps to pixel 0's centre, 0.06318359, and
        // 0.9375, exactly 640 pixels in, snaps to pixel 639's centre, 0.93681641. Points at 0.0624
        // and 0.9376 fall just outside and store nothing.
        PacketDistributor.sendToServer(batch
                ? new InvisibleInkDrawBatchPayload(InteractionHand.MAIN_HAND, List.of(new Vec2(u, v)))
                : new InvisibleInkDrawPayload(InteractionHand.MAIN_HAND, u, v));
        List<InkMark> marks = InvisibleInkData.getMarks(photo);
        assertEquals(snappedU == null ? 0 : 1, marks.size());
        if (snappedU != null) {
            assertEquals(snappedU, marks.get(0).uv().x, 1e-6f);
            assertEquals(snappedV, marks.get(0).uv().y, 1e-6f);
        }
    }

    @Test
    void photoKeepsTheNewest2048Marks() {
        ItemStack photo = serverPhoto("exposuredetective:red_ink");
        // Four batches of 512 and one of 1 send 2049 points in order.
        for (int batch = 0; batch < 5; batch++) {
            PacketDistributor.sendToServer(new InvisibleInkDrawBatchPayload(InteractionHand.MAIN_HAND,
                    pixelCentres(batch * 512, batch < 4 ? 512 : 1)));
        }
        List<InkMark> marks = InvisibleInkData.getMarks(photo);
        assertEquals(2048, marks.size());
        // 2049 sent, point 0 dropped: first kept is pixel (1, 0), last is pixel (128, 3)
        assertEquals(0.06455078f, marks.get(0).uv().x, 1e-6f);
        assertEquals(0.06318359f, marks.get(0).uv().y, 1e-6f);
        assertEquals(0.23818359f, marks.get(2047).uv().x, 1e-6f);
        assertEquals(0.06728516f, marks.get(2047).uv().y, 1e-6f);
    }

    @Test
    void singlePayloadRoundTripsThroughTheBuffer() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        InvisibleInkDrawPayload payload = new InvisibleInkDrawPayload(InteractionHand.OFF_HAND, 0.25f, 0.75f);
        InvisibleInkDrawPayload.STREAM_CODEC.encode(buf, payload);
        // Nine bytes: one var-int byte for the hand and two 4-byte floats.
        assertEquals(9, buf.readableBytes());
        assertEquals(payload, InvisibleInkDrawPayload.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @ParameterizedTest
    @CsvSource({"2,18,2", "512,4099,512", "600,4099,512"})
    void batchRoundTripsAtMost512Points(int sent, int bytes, int received) {
        // bytes: hand var-int, count var-int (2 bytes from 128 up), 8 per point
        FriendlyByteBuf buf = new FriendlyByteBuf();
        List<Vec2> points = pixelCentres(0, sent);
        InvisibleInkDrawBatchPayload.STREAM_CODEC.encode(buf, new InvisibleInkDrawBatchPayload(InteractionHand.OFF_HAND, points));
        // Two points take 1 + 1 + 16 = 18 bytes, and 512 points take 1 + 2 + 4096 = 4099. 600
        // points also encode as 4099 bytes because only the first 512 are written.
        assertEquals(bytes, buf.readableBytes());
        InvisibleInkDrawBatchPayload back = InvisibleInkDrawBatchPayload.STREAM_CODEC.decode(buf);
        assertEquals(InteractionHand.OFF_HAND, back.hand());
        assertEquals(points.subList(0, received), back.points());
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void batchClaimingMoreThan512PointsIsRefusedOnDecode() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Encoding 600 points wrote only 512, so the over-limit count is built by hand here;
        // decoding it must throw rather than read the points.
        buf.writeEnum(InteractionHand.MAIN_HAND);
        buf.writeVarInt(513);
        for (Vec2 point : pixelCentres(0, 513)) {
            buf.writeFloat(point.x);
            buf.writeFloat(point.y);
        }
        assertThrows(IllegalArgumentException.class, () -> InvisibleInkDrawBatchPayload.STREAM_CODEC.decode(buf));
    }
}
