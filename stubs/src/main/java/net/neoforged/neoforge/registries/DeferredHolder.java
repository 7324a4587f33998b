// Stand-in for NeoForge's DeferredHolder: a registry entry named up front and bound once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    /** True once the registry holds a value under this holder's id. */
    public boolean isBound() {
        bind();
        return value != null;
    }

    @Override
    public T get() {
        bind();
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key.location()
                    + " (its DeferredRegister is not attached to the mod bus, or the registry event has not fired yet)");
        }
        return value;
    }

    @Override
    public T value() {
        return get();
    }

    /** Looks the id up in its built-in registry; keeps the first value found. */
    @SuppressWarnings("unchecked")
    void bind() {
        if (value != null) {
            return;
        }
        ResourceKey<Registry<R>> registryKey = ResourceKey.createRegistryKey(key.registry());
        Registry<R> registry = BuiltInRegistries.byKey(registryKey);
        // A registry absent from BuiltInRegistries just leaves the holder unbound here, so get()
        // reports an unbound value; NeoForge's get() throws an IllegalStateException for a missing
        // registry instead.
        if (registry != null) {
            value = (T) registry.get(key.location());
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeferredHolder<?, ?> holder && holder.key == key;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.registry() + " / " + key.location() + "}";
    }
}
