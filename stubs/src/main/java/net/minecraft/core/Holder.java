// Stand-in for Minecraft 1.21.1's Holder: something that holds a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    // A holder bound directly to its value, with no registry behind it.
    record Direct<T>(T value) implements Holder<T> {
    }
}
