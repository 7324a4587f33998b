// Stand-in for Minecraft 1.21.1's LightTexture: packing block and sky light into one int.
package net.minecraft.client.renderer;

public final class LightTexture {
    private LightTexture() {
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
