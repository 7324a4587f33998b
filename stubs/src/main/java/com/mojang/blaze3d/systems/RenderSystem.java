// Stand-in for Minecraft 1.21.1's RenderSystem: records the blend state changes asked for.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

public final class RenderSystem {
    private static boolean blend;
    private static final List<String> CALLS = new ArrayList<>();

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
        CALLS.add("enableBlend");
    }

    public static void disableBlend() {
        blend = false;
        CALLS.add("disableBlend");
    }

    public static void defaultBlendFunc() {
        // Only logged here. Minecraft's version sets the blend function.
        CALLS.add("defaultBlendFunc");
    }

    /** Host: whether blending is on now. */
    public static boolean isBlendEnabled() {
        return blend;
    }

    /** Host: the calls made so far, in order. */
    public static List<String> calls() {
        return List.copyOf(CALLS);
    }

    /** Host: blending off, call log emptied. */
    public static void reset() {
        blend = false;
        CALLS.clear();
    }
}
