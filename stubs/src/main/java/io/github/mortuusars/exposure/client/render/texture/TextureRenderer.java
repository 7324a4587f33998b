// Stand-in for the Exposure mod's TextureRenderer: draws a textured, tinted unit square with the current pose.
package io.github.mortuusars.exposure.client.render.texture;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class TextureRenderer {
    private TextureRenderer() {
    }

    /** One quad over the unit square (0..1 in x and y, z 0), uv following x and y, facing +z. */
    public static void render(PoseStack poseStack, MultiBufferSource buffer, ResourceLocation texture, int packedLight,
            int red, int green, int blue, int alpha) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(texture));
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{0.0F, 0.0F}, {0.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, 0.0F}};
        for (float[] c : corners) {
            consumer.addVertex(pose, c[0], c[1], 0.0F)
                    .setColor(red, green, blue, alpha)
                    .setUv(c[0], c[1])
                    .setUv1(0, 0)
                    .setUv2(packedLight & 0xFFFF, packedLight >> 16)
                    .setNormal(pose, 0.0F, 0.0F, 1.0F);
        }
    }
}
