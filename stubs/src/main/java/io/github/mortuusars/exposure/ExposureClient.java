// Stand-in for the Exposure mod's ExposureClient: the client-side renderers Exposure shares.
package io.github.mortuusars.exposure;

import io.github.mortuusars.exposure.client.render.photograph.PhotographRenderer;

public final class ExposureClient {
    private static final PhotographRenderer PHOTOGRAPH_RENDERER = new PhotographRenderer();

    private ExposureClient() {
    }

    public static PhotographRenderer photographRenderer() {
        return PHOTOGRAPH_RENDERER;
    }
}
