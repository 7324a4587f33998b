// Stand-in for Minecraft 1.21.1's DataComponentType: an identity key for one kind of item stack data.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;

    public DataComponentType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
