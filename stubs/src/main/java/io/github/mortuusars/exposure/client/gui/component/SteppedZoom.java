// Stand-in for the Exposure mod's SteppedZoom: the photograph screen's current zoom factor.
package io.github.mortuusars.exposure.client.gui.component;

public class SteppedZoom {
    private double zoom = 1.0;

    public double get() {
        return zoom;
    }

    /** Host: sets the zoom factor. */
    public void set(double zoom) {
        this.zoom = zoom;
    }
}
