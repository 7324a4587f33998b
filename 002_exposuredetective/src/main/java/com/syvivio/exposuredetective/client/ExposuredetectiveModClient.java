/*
 * Registers, on the client mod event bus, the renderer that draws board block entities, binding
 * the BOARD block entity type to BoardBlockEntityRenderer.
 */
package com.syvivio.exposuredetective.client;

import com.syvivio.exposuredetective.client.render.BoardBlockEntityRenderer;
import com.syvivio.exposuredetective.init.ExposuredetectiveModBlockEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "exposuredetective", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ExposuredetectiveModClient {
    private ExposuredetectiveModClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // BoardBlockEntityRenderer::new acts as the provider, so each renderer is built from the
        // context the game passes in when renderers are created.
        event.registerBlockEntityRenderer(ExposuredetectiveModBlockEntities.BOARD.get(), BoardBlockEntityRenderer::new);
    }
}
