// Stand-in for Minecraft 1.21.1's GuiGraphics: records fills, blits, scissors and items with transformed corners.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** GUI items are drawn 16 units square. */
    private static final int ITEM_SIZE = 16;

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<Scissor> scissorStack = new ArrayDeque<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final List<ScissorCall> scissorCalls = new ArrayList<>();
    private final List<RenderedItem> items = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public GuiGraphics() {
        this(null);
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle between the two corners (either order) with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = transform(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = transform(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new Fill(a.x, a.y, b.x, b.y, a.z, color, scissorStack.peek()));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Vector3f a = transform(x, y);
        Vector3f b = transform(x + width, y + height);
        blits.add(new Blit(texture, a.x, a.y, b.x, b.y, a.z, u, v, width, height, textureWidth, textureHeight,
                RenderSystem.isBlendEnabled(), scissorStack.peek()));
    }

    /** Clips later drawing to the rectangle (transformed by the current pose); nests like the game's stack. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Vector3f a = transform(minX, minY);
        Vector3f b = transform(maxX, maxY);
        Scissor area = new Scissor(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)));
        // Pushed as given, not intersected with the enclosing scissor as in the game, so a nested
        // area can reach outside its parent.
        scissorStack.push(area);
        scissorCalls.add(new ScissorCall(true, area));
    }

    public void disableScissor() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("disableScissor without enableScissor");
        }
        scissorStack.pop();
        scissorCalls.add(new ScissorCall(false, null));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        Vector3f a = transform(x, y);
        Vector3f b = transform(x + ITEM_SIZE, y + ITEM_SIZE);
        items.add(new RenderedItem(stack.copy(), a.x, a.y, b.x, b.y, a.z));
    }

    private Vector3f transform(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    /** Host readers of what was drawn, in draw order. */
    public List<Fill> fills() {
        return List.copyOf(fills);
    }

    public List<Blit> blits() {
        return List.copyOf(blits);
    }

    public List<ScissorCall> scissorCalls() {
        return List.copyOf(scissorCalls);
    }

    public List<RenderedItem> items() {
        return List.copyOf(items);
    }

    /** A fill: transformed top-left (x0, y0) and bottom-right (x1, y1), depth z, ARGB colour, active scissor or null. */
    public record Fill(float x0, float y0, float x1, float y1, float z, int color, Scissor scissor) {
    }

    public record Blit(ResourceLocation texture, float x0, float y0, float x1, float y1, float z, float u, float v,
            int width, int height, int textureWidth, int textureHeight, boolean blend, Scissor scissor) {
    }

    public record Scissor(int minX, int minY, int maxX, int maxY) {
    }

    /** enable true with its area, or enable false (area null) for a disable. */
    public record ScissorCall(boolean enable, Scissor area) {
    }

    /** An item drawn at the transformed corners of its 16x16 square. */
    public record RenderedItem(ItemStack stack, float x0, float y0, float x1, float y1, float z) {
    }
}
