// Stand-in for NeoForge's PacketDistributor: delivers client-to-server payloads through their registered codec.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends the payloads from the client to the integrated server, which handles each at once. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!FMLEnvironment.dist.isClient()) {
            throw new IllegalStateException("sendToServer can only be called on the client");
        }
        deliver(payload);
        for (CustomPacketPayload other : payloads) {
            deliver(other);
        }
    }

    private static void deliver(CustomPacketPayload payload) {
        ModLoader loader = ModLoader.current();
        PayloadRegistrar.Registration<?> registration =
                loader == null ? null : loader.payloads().get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        }
        if (!registration.toServer()) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered for the server");
        }
        handle(registration, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> registration,
            CustomPacketPayload payload) {
        // Over the wire: encode, then decode a fresh payload on the other side.
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        registration.codec().encode(out, (T) payload);
        T received = registration.codec().decode(out);
        if (out.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + out.readableBytes()
                    + " bytes unread after decoding");
        }
        registration.handler().handle(received, new ServerContext(Minecraft.getInstance().serverPlayer));
    }

    /** The server side of the integrated connection: work runs at once, as on the server thread. */
    private record ServerContext(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task on the calling thread at once; NeoForge queues it for the main thread
            // and completes the future later.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
