// Stand-in for the Exposure mod's PhotographScreen: shows photographs, panned by left-drag (x, y) and zoomed (zoom).
package io.github.mortuusars.exposure.client.gui.screen;

import io.github.mortuusars.exposure.client.gui.component.SteppedZoom;
import io.github.mortuusars.exposure.client.render.photograph.PhotographRenderer;
import io.github.mortuusars.exposure.world.item.PhotographItem;
import io.github.mortuusars.exposure.world.item.util.ItemAndStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PhotographScreen extends Screen {
    private final List<ItemAndStack<PhotographItem>> photographs;
    private int index;
    private float x;
    private float y;
    private SteppedZoom zoom = new SteppedZoom();

    public PhotographScreen(List<ItemAndStack<PhotographItem>> photographs) {
        super(Component.literal("Photograph"));
        if (photographs.isEmpty()) {
            throw new IllegalArgumentException("No photographs to show");
        }
        this.photographs = List.copyOf(photographs);
    }

    public ItemAndStack<PhotographItem> getCurrentPhotograph() {
        return photographs.get(index);
    }

    /** Host readers of the photographs shown and the pan. */
    public List<ItemAndStack<PhotographItem>> getPhotographs() {
        return photographs;
    }

    public float getPanX() {
        return x;
    }

    public float getPanY() {
        return y;
    }

    public SteppedZoom getZoom() {
        return zoom;
    }

    /** Draws the photograph as a square of 80% of the height times the zoom, centred and panned. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float size = (float) (height * 0.8 * zoom.get());
        graphics.pose().pushPose();
        graphics.pose().translate(width / 2.0F + x - size / 2.0F, height / 2.0F + y - size / 2.0F, 0.0F);
        graphics.pose().scale(size, size, 1.0F);
        graphics.blit(PhotographRenderer.textureOf(getCurrentPhotograph().getItemStack()), 0, 0, 0.0F, 0.0F, 1, 1, 1, 1);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) {
            return false;
        }
        x += (float) dragX;
        y += (float) dragY;
        return true;
    }
}
