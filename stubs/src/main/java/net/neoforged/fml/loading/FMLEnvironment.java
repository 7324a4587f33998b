// Stand-in for FML's FMLEnvironment: the running side, set by the loader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The running side; ModLoader.load sets it. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
