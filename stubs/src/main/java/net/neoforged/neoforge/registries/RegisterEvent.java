// Stand-in for NeoForge's RegisterEvent: the mod-bus event that fills one registry at a time.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    /** Host: the event for one registry. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Registers the supplied value when the key names this event's registry; other registries are ignored. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.equals(registryKey)) {
            return;
        }
        T value = valueSupplier.get();
        if (value == null) {
            throw new IllegalStateException("The supplier for " + name + " in " + key.location() + " gave null");
        }
        ((Registry<T>) registry).register(name, value);
    }
}
