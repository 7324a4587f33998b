// Stand-in for Minecraft 1.21.1's HolderLookup: only the Provider type that save/load methods pass around.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
