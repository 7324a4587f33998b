/*
 * Sends a run of ink points from client to server in one packet and applies them to a held
 * photograph. The codec writes the hand, then a point count capped at MAX_POINTS_PER_PACKET, then
 * an x and y float per point. Decode reads them in the same order and rejects larger counts. On
 * the server, handle needs an ink item in the offhand and a photograph in the named hand, then
 * stores each on-photo point through InvisibleInkData.addMark.
 */
package com.syvivio.exposuredetective.network;

import com.syvivio.exposuredetective.item.InkItem;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.PhotographCoordinates;

import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Batched invisible ink marks.
 */
public record InvisibleInkDrawBatchPayload(
        InteractionHand hand,
        List<Vec2> points
) implements CustomPacketPayload {
    public static final Type<InvisibleInkDrawBatchPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("exposuredetective", "ink_draw_batch")
    );

    public static final StreamCodec<FriendlyByteBuf, InvisibleInkDrawBatchPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> encode(buf, payload),
            (buf) -> decode(buf)
    );

    /**
     * Both directions use this limit: encode cuts the list to it and decode throws above it, so a
     * packet holds at most 512 points, or 4096 bytes of floats.
     */
    private static final int MAX_POINTS_PER_PACKET = 512;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, InvisibleInkDrawBatchPayload payload) {
        buf.writeEnum(payload.hand);
        // Extra points are dropped without notice: a 600-point list sends only the first 512.
        int count = Math.min(payload.points.size(), MAX_POINTS_PER_PACKET);
        buf.writeVarInt(count);
        for (int i = 0; i < count; i++) {
            Vec2 point = payload.points.get(i);
            buf.writeFloat(point.x);
            buf.writeFloat(point.y);
        }
    }

    private static InvisibleInkDrawBatchPayload decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readEnum(InteractionHand.class);
        int count = buf.readVarInt();
        // The check comes before the list is allocated, so the count read from the buffer never
        // sizes a list past the limit.
        if (count > MAX_POINTS_PER_PACKET) {
            throw new IllegalArgumentException("Too many ink points in one packet: " + count);
        }
        List<Vec2> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, so x is read before y, matching encode.
            points.add(new Vec2(buf.readFloat(), buf.readFloat()));
        }
        return new InvisibleInkDrawBatchPayload(hand, points);
    }

    public static void handle(InvisibleInkDrawBatchPayload payload, IPayloadContext context) {
        // NeoForge's enqueueWork runs the body on the main server thread, where the inventory may
        // be changed.
        context.enqueueWork(() -> {
            var player = context.player();
            if (player == null || payload.points.isEmpty()) {
                return;
            }

            // Ink always comes from the offhand, whatever payload.hand says; only the photograph
            // uses the named hand.
            ItemStack inkStack = player.getOffhandItem();
            if (!(inkStack.getItem() instanceof InkItem inkItem)) {
                return;
            }

            ItemStack photo = player.getItemInHand(payload.hand());
            if (!(photo.getItem() instanceof PhotographItem)) {
                return;
            }

            int color = inkItem.getColor();
            boolean alwaysVisible = inkItem.isAlwaysVisible();
            // Each point is checked on its own, so off-photo points are skipped without losing the
            // rest of the batch.
            for (Vec2 point : payload.points) {
                if (!PhotographCoordinates.isOnPhoto(point.x, point.y)) {
                    continue;
                }
                InvisibleInkData.addMark(photo, point.x, point.y, color, alwaysVisible);
            }
        });
    }
}
