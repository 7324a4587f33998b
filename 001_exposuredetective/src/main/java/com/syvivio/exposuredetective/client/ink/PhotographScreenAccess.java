/*
 * The handles are looked up once, in the static initializer. If a field is missing or has another
 * type, the IllegalStateException makes class initialization fail. The first call to any method
 * then throws ExceptionInInitializerError.
 */
package com.syvivio.exposuredetective.client.ink;

import io.github.mortuusars.exposure.client.gui.component.SteppedZoom;
import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import net.minecraft.client.gui.screens.Screen;

/**
 * Reads the private position and zoom fields of Exposure's PhotographScreen through VarHandles.
 */
final class PhotographScreenAccess {
	private static final VarHandle X;
	private static final VarHandle Y;
	private static final VarHandle ZOOM;

	static {
		try {
			// A private lookup into PhotographScreen is needed because its x, y and zoom fields
			// are not accessible from this package.
			MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(PhotographScreen.class, MethodHandles.lookup());
			X = lookup.findVarHandle(PhotographScreen.class, "x", float.class);
			Y = lookup.findVarHandle(PhotographScreen.class, "y", float.class);
			ZOOM = lookup.findVarHandle(PhotographScreen.class, "zoom", SteppedZoom.class);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Exposure PhotographScreen layout changed", e);
		}
	}

	private PhotographScreenAccess() {
	}

	static float offsetX(PhotographScreen screen) {
		return (float) X.get(screen);
	}

	static float offsetY(PhotographScreen screen) {
		return (float) Y.get(screen);
	}

	static double zoom(PhotographScreen screen) {
		SteppedZoom stepped = (SteppedZoom) ZOOM.get(screen);
		// A null zoom counts as no zoom, so the factor is 1.0.
		return stepped != null ? stepped.get() : 1.0;
	}

	static double displayScale(PhotographScreen screen) {
		// For example, a screen height of 240 at zoom 1.5 gives 240 * 0.8 * 1.5 = 288.
		return screen.height * 0.8 * zoom(screen);
	}

	static boolean isPhotographScreen(Screen screen) {
		return screen instanceof PhotographScreen;
	}
}
