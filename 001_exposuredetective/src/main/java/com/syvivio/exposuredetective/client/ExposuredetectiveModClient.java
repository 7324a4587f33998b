/*
 * Client-only listener on the mod event bus. It binds the board block entity to its renderer,
 * registers the hat model's layer definition and passes the hat's item extensions to
 * DetectiveHatClientExtensions.
 */
package com.syvivio.exposuredetective.client;

import com.syvivio.exposuredetective.client.model.DetectiveHatModel;
import com.syvivio.exposuredetective.client.render.BoardBlockEntityRenderer;
import com.syvivio.exposuredetective.init.ExposuredetectiveModBlockEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "exposuredetective", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ExposuredetectiveModClient {
	private ExposuredetectiveModClient() {
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// BoardBlockEntityRenderer::new acts as the provider and is called with the renderer
		// context when block entity renderers are built.
		event.registerBlockEntityRenderer(ExposuredetectiveModBlockEntities.BOARD.get(), BoardBlockEntityRenderer::new);
	}

	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// This must be registered before any hat is drawn, since the hat extension bakes this
		// layer location on every render call.
		event.registerLayerDefinition(DetectiveHatModel.LAYER_LOCATION, DetectiveHatModel::createBodyLayer);
	}

	@SubscribeEvent
	public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
		DetectiveHatClientExtensions.register(event);
	}
}
