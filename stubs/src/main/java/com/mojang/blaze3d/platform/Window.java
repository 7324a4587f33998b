// Stand-in for Minecraft 1.21.1's Window: only the GUI-scaled size screens are laid out in.
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 480;
    private int guiScaledHeight = 270;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Host: changes the GUI size used for screens opened afterwards. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
