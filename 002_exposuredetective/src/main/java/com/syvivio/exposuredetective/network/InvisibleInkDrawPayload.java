/*
 * Carries one ink point from client to server as a hand plus u and v coordinates. The stream codec
 * writes and reads them in the fixed order enum, float, float. On receipt, handle defers the work
 * to the main thread and requires an InkItem in the off hand and a PhotographItem in the named
 * hand. It then appends a mark through InvisibleInkData.addMark with the ink's color and
 * visibility flag. Coordinates are not checked here; addMark clamps them to 0..1.
 */
package com.syvivio.exposuredetective.network;

import com.syvivio.exposuredetective.item.InkItem;
import com.syvivio.exposuredetective.util.InvisibleInkData;

import io.github.mortuusars.exposure.world.item.PhotographItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record InvisibleInkDrawPayload(InteractionHand hand, float u, float v) implements CustomPacketPayload {
    public static final Type<InvisibleInkDrawPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("exposuredetective", "ink_draw"));

    /**
     * Wraps the private encode and decode pair so the payload can be registered with one codec
     * object.
     */
    public static final StreamCodec<FriendlyByteBuf, InvisibleInkDrawPayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> encode(buf, payload),
        buf -> decode(buf));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, InvisibleInkDrawPayload payload) {
        buf.writeEnum(payload.hand);
        buf.writeFloat(payload.u);
        buf.writeFloat(payload.v);
    }

    /**
     * Reads fields in exactly the order encode writes them; reordering either side would misread
     * the hand or swap u and v.
     */
    private static InvisibleInkDrawPayload decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readEnum(InteractionHand.class);
        float u = buf.readFloat();
        float v = buf.readFloat();
        return new InvisibleInkDrawPayload(hand, u, v);
    }

    public static void handle(InvisibleInkDrawPayload payload, IPayloadContext context) {
        // The stack edits run later on the main game thread rather than the network thread, so
        // item data is not changed concurrently.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null) {
                return;
            }

            // The ink is always held in the off hand; the photograph in the given hand.
            ItemStack inkStack = player.getOffhandItem();
            if (!(inkStack.getItem() instanceof InkItem inkItem)) {
                return;
            }

            ItemStack photo = player.getItemInHand(payload.hand());
            if (!(photo.getItem() instanceof PhotographItem)) {
                return;
            }

            // Any failed check above drops the packet silently, so no mark is stored and nothing
            // is sent back.
            InvisibleInkData.addMark(photo, payload.u(), payload.v(), inkItem.getColor(), inkItem.isAlwaysVisible());
        });
    }
}
