/*
 * Sends a single ink point, as a hand and a u, v position, from client to server and applies it to
 * a held photograph. The codec writes the hand and then two floats, and reads them back in that
 * order. On the server thread the handler needs an ink item in the offhand and a photograph in the
 * named hand. It drops a point outside the photo area and passes any other point to
 * InvisibleInkData.addMark.
 */
package com.syvivio.exposuredetective.network;

import com.syvivio.exposuredetective.item.InkItem;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.PhotographCoordinates;

import io.github.mortuusars.exposure.world.item.PhotographItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record InvisibleInkDrawPayload(
        InteractionHand hand,
        float u,
        float v
) implements CustomPacketPayload {
    public static final Type<InvisibleInkDrawPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("exposuredetective", "ink_draw")
    );

    public static final StreamCodec<FriendlyByteBuf, InvisibleInkDrawPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> encode(buf, payload),
                    (buf) -> decode(buf)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, InvisibleInkDrawPayload payload) {
        // The field order here, hand then u then v, must match decode.
        buf.writeEnum(payload.hand);
        buf.writeFloat(payload.u);
        buf.writeFloat(payload.v);
    }

    private static InvisibleInkDrawPayload decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readEnum(InteractionHand.class);
        float u = buf.readFloat();
        float v = buf.readFloat();
        return new InvisibleInkDrawPayload(hand, u, v);
    }

    public static void handle(InvisibleInkDrawPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            if (player == null) {
                return;
            }

            ItemStack inkStack = player.getOffhandItem();
            if (!(inkStack.getItem() instanceof InkItem inkItem)) {
                return;
            }

            ItemStack photo = player.getItemInHand(payload.hand());
            if (!(photo.getItem() instanceof PhotographItem)) {
                return;
            }

            // A point outside 0.0625..0.9375 on either axis is ignored, e.g. a click on the paper
            // border at u = 0.03.
            if (!PhotographCoordinates.isOnPhoto(payload.u(), payload.v())) {
                return;
            }

            // Color and visibility are read from the ink item at drawing time and stored on the
            // mark.
            InvisibleInkData.addMark(photo, payload.u(), payload.v(), inkItem.getColor(), inkItem.isAlwaysVisible());
        });
    }
}
