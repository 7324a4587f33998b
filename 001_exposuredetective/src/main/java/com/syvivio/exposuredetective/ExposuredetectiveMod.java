/*
 * Hooks the mod into the loader and holds its network messages. The constructor attaches the
 * block, block entity, item and tab registers to the mod event bus, runs ModNetworking.bootstrap,
 * and then listens for payload registration. Any call to addNetworkMessage before that event lands
 * in the shared static MESSAGES map. registerNetworking later replays the map onto one registrar,
 * so a message added after the event fires is never registered.
 */
package com.syvivio.exposuredetective;

import com.syvivio.exposuredetective.init.ExposuredetectiveModBlockEntities;
import com.syvivio.exposuredetective.init.ExposuredetectiveModBlocks;
import com.syvivio.exposuredetective.init.ExposuredetectiveModItems;
import com.syvivio.exposuredetective.init.ExposuredetectiveModTabs;
import com.syvivio.exposuredetective.network.ModNetworking;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The class the loader constructs with the mod event bus; it attaches the registers and collects
 * the network messages.
 */
@Mod(ExposuredetectiveMod.MODID)
public class ExposuredetectiveMod {
	public static final String MODID = "exposuredetective";
	/**
	 * Keyed by payload type, so adding the same type twice keeps only the last codec and handler.
	 * The linked map keeps insertion order, and the registrar receives the payloads in that order,
	 * which LoadingTest checks.
	 */
	private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new LinkedHashMap<>();

	public ExposuredetectiveMod(IEventBus modEventBus) {
		ExposuredetectiveModBlocks.REGISTRY.register(modEventBus);
		ExposuredetectiveModBlockEntities.REGISTRY.register(modEventBus);
		ExposuredetectiveModItems.REGISTRY.register(modEventBus);
		ExposuredetectiveModTabs.REGISTRY.register(modEventBus);
		ModNetworking.bootstrap();
		// Adding the listener after bootstrap changes nothing in practice, because the event fires
		// only once the constructor has returned.
		modEventBus.addListener(this::registerNetworking);
	}

	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		MESSAGES.put(id, new NetworkMessage<>(reader, handler));
	}

	/**
	 * The map holds wildcard types, so the raw casts are the only way to hand each entry's
	 * matching type, codec and handler back to playToServer together.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void registerNetworking(RegisterPayloadHandlersEvent event) {
		// Every payload below is registered under the network version string "1".
		PayloadRegistrar registrar = event.registrar("1");
		// Both ink payloads are sent by the client and handled on the server.
		MESSAGES.forEach((id, message) -> registrar.playToServer((CustomPacketPayload.Type) id, (StreamCodec) message.reader(), (IPayloadHandler) message.handler()));
	}

	private record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}
}
