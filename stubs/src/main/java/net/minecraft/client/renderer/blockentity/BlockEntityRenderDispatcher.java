// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher: renders block entities with their registered renderers.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** The renderer for the block entity's type, made once through its provider; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> renderer = renderers.get(type);
        // Renderers are made on first use here, unlike Minecraft, which builds them all when
        // resources reload.
        if (renderer == null) {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.get(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.create(new BlockEntityRendererProvider.Context());
            renderers.put(type, renderer);
        }
        return (BlockEntityRenderer<E>) renderer;
    }

    /**
     * Host: renders the block entity with the camera at the origin (the pose moved to its block position),
     * full light and no overlay. Returns false when its type has no renderer.
     */
    public <E extends BlockEntity> boolean render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) {
            return false;
        }
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.pushPose();
        poseStack.translate((double) pos.getX(), (double) pos.getY(), (double) pos.getZ());
        renderer.render(blockEntity, partialTick, poseStack, buffer, LightTexture.pack(15, 15), 0);
        poseStack.popPose();
        return true;
    }
}
