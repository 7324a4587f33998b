// Stand-in for the Exposure mod's PhotographRenderer: draws a photograph stack as one textured quad and records it.
package io.github.mortuusars.exposure.client.render.photograph;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.mortuusars.exposure.client.render.texture.TextureRenderer;
import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PhotographRenderer {
    private final List<ItemStack> rendered = new ArrayList<>();

    /**
     * Draws the photograph over the unit square of the pose, white, with its texture. Returns false
     * (drawing nothing) for a stack that is not a photograph.
     */
    public boolean render(ItemStack stack, boolean renderPaper, boolean renderBackside, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        if (stack.isEmpty() || !(stack.getItem() instanceof PhotographItem)) {
            return false;
        }
        rendered.add(stack.copy());
        TextureRenderer.render(poseStack, buffer, textureOf(stack), packedLight, 255, 255, 255, 255);
        return true;
    }

    /** The texture a photograph stack is drawn with: exposure:photograph/<item path>. */
    public static ResourceLocation textureOf(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id == null ? "unknown" : id.getPath();
        return ResourceLocation.fromNamespaceAndPath("exposure", "photograph/" + path);
    }

    /** Host: copies of the stacks drawn so far, in order. */
    public List<ItemStack> rendered() {
        return List.copyOf(rendered);
    }

    /** Host: forgets the stacks drawn so far. */
    public void clearRendered() {
        rendered.clear();
    }
}
