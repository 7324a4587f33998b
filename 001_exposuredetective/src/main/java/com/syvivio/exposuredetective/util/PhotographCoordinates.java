package com.syvivio.exposuredetective.util;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;

/**
 * Centralized coordinates for drawing on Exposure photographs.
 *
 * The drawable area spans UV 0.0625..0.9375 on both axes and is divided
 * into 640 pixels per axis.
 */
public final class PhotographCoordinates {
    public static final int PHOTO_PIXELS = 640;
    public static final float PAPER_INSET = 0.0625f;
    public static final float PHOTO_UV_SIZE = 0.875f;
    public static final float PIXEL_UV = 0.0013671875f;                 // PHOTO_UV_SIZE / PHOTO_PIXELS
    /**
     * Must equal PAPER_INSET, and PHOTO_UV_MAX must equal PAPER_INSET + PHOTO_UV_SIZE.
     */
    public static final float PHOTO_UV_MIN = 0.0625f;
    public static final float PHOTO_UV_MAX = 0.9375f;

    private PhotographCoordinates() {
    }

    /**
     * Inclusive at both ends, so u = 0.9375 is accepted even though it lies on the far edge.
     */
    public static boolean isOnPhoto(float u, float v) {
        return u >= PHOTO_UV_MIN && u <= PHOTO_UV_MAX && v >= PHOTO_UV_MIN && v <= PHOTO_UV_MAX;
    }

    /** Converts a UV coordinate into an integer pixel index on the paper area (0..639). */
    public static int pixelIndex(float uv) {
        float relative = (uv - PHOTO_UV_MIN) / PIXEL_UV;
        // The clamp handles the inclusive upper edge: 0.9375 gives relative 640, which becomes
        // pixel 639.
        return Mth.clamp((int) Math.floor(relative), 0, PHOTO_PIXELS - 1);
    }

    public static float pixelToU(int pixel) {
        return PHOTO_UV_MIN + (pixel + 0.5f) * PIXEL_UV;
    }

    public static float pixelToV(int pixel) {
        // Both axes use the same mapping because the drawable area is square.
        return pixelToU(pixel);
    }

    /** Converts a photograph UV into the 0..1 range of the image. */
    public static float toImageU(float photographU) {
        return (photographU - PHOTO_UV_MIN) / PHOTO_UV_SIZE;
    }

    public static float toImageV(float photographV) {
        return toImageU(photographV);
    }

    /** Snaps the point to the center of the underlying photo pixel. */
    public static Vec2 snapToPixelCenter(float u, float v) {
        int px = pixelIndex(u);
        int py = pixelIndex(v);
        return new Vec2(pixelToU(px), pixelToV(py));
    }

    /**
     * Clamps only. Unlike snapToPixelCenter, it does not move the point to a pixel centre.
     */
    public static Vec2 clampToPhoto(Vec2 uv) {
        return new Vec2(
                Mth.clamp(uv.x, PHOTO_UV_MIN, PHOTO_UV_MAX),
                Mth.clamp(uv.y, PHOTO_UV_MIN, PHOTO_UV_MAX)
        );
    }
}
