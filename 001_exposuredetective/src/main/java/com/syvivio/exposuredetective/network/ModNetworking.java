/*
 * Registers both invisible ink payload types, the single-point one and the batch one, with the
 * mod's network message setup.
 */
package com.syvivio.exposuredetective.network;

import com.syvivio.exposuredetective.ExposuredetectiveMod;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ModNetworking {
    private static final AtomicBoolean BOOTSTRAPPED = new AtomicBoolean(false);

    private ModNetworking() {
    }

    public static void bootstrap() {
        // getAndSet flips the flag atomically, so only the first call registers and later or
        // concurrent calls return without registering twice.
        if (BOOTSTRAPPED.getAndSet(true)) {
            return;
        }

        ExposuredetectiveMod.addNetworkMessage(
                InvisibleInkDrawPayload.TYPE,
                InvisibleInkDrawPayload.STREAM_CODEC,
                InvisibleInkDrawPayload::handle
        );

        ExposuredetectiveMod.addNetworkMessage(
                InvisibleInkDrawBatchPayload.TYPE,
                InvisibleInkDrawBatchPayload.STREAM_CODEC,
                InvisibleInkDrawBatchPayload::handle
        );
    }
}
