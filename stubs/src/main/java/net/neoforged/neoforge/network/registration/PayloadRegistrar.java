// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final Map<ResourceLocation, Registration<?>> sink;

    /** Host: a registrar for one protocol version, writing into the given table (keyed by payload id). */
    public PayloadRegistrar(String version, Map<ResourceLocation, Registration<?>> sink) {
        this.version = version;
        this.sink = sink;
    }

    /** Serverbound: sent by the client, handled on the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, version, true, false));
    }

    /** Clientbound: sent by the server, handled on the client. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, version, false, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, version, true, true));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (sink.containsKey(id)) {
            throw new IllegalStateException("Payload type " + id + " is already registered");
        }
        sink.put(id, registration);
        return this;
    }

    /** Host: one registered payload type. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version,
            boolean toServer, boolean toClient) {
    }
}
