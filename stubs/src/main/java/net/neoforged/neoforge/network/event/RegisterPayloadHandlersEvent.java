// Stand-in for NeoForge's RegisterPayloadHandlersEvent: the mod-bus event where payload types are registered.
package net.neoforged.neoforge.network.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads = new LinkedHashMap<>();

    public RegisterPayloadHandlersEvent() {
    }

    /** A registrar whose payloads carry the given protocol version. */
    public PayloadRegistrar registrar(String version) {
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("A payload registrar needs a version");
        }
        return new PayloadRegistrar(version, payloads);
    }

    /** Host: every payload registered through this event, by id, in registration order. */
    public Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads() {
        return Collections.unmodifiableMap(payloads);
    }
}
