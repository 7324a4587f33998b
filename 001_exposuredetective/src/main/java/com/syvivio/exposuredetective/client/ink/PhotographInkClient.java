/*
 * Lets the player paint ink pixels onto the photograph shown in the photograph screen by
 * right-dragging, and draws those marks both on that screen and on the photograph held in first
 * person. Mouse and key events drive shared static state. A right press starts a stroke or a
 * magnifier drag. Each drag is filled in pixel by pixel through the brush, and the new pixels are
 * sent to the server in batches, while a local pending copy and a fading trail show them at once.
 * Each screen render first reconciles that local state with the marks stored on the stack, then
 * draws always-visible ink, the trail, ink revealed under the magnifier, the brush ghost and the
 * ink cursor, each at a higher z. Opening or closing a photograph screen resets all state.
 */
package com.syvivio.exposuredetective.client.ink;

import com.syvivio.exposuredetective.init.ExposuredetectiveModItems;
import com.syvivio.exposuredetective.item.InkItem;
import com.syvivio.exposuredetective.network.InvisibleInkDrawBatchPayload;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.PhotographCoordinates;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;
import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Every member is static, so one stroke, one lens position and one brush size are shared by all
 * photograph screens until the next reset.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "exposuredetective", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PhotographInkClient {
    private static final ResourceLocation MAGNIFIER_ICON = ResourceLocation.fromNamespaceAndPath("exposuredetective", "textures/gui/magnifier_overlay.png");
    /**
     * Plain white texture for the hand-rendered quads, so the vertex color alone sets the ink's
     * color.
     */
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
    /**
     * Pixel size of the magnifier texture, which is scaled to currentIconSize when drawn.
     */
    private static final int BASE_ICON_SIZE = 64;
    private static final double MAGNIFIER_BASE_SCALE = 1.5D;
    /**
     * Display scales below this count as no visible photo, which also keeps the uv conversions
     * from dividing by zero.
     */
    private static final double VECTOR_EPSILON = 1e-5D;
    /**
     * Lifetime of a trail mark in milliseconds; render drops marks once they reach this age.
     */
    private static final long TRANSIENT_DURATION_MS = 1500L;
    private static final float MIN_STROKE_UV = PhotographCoordinates.PIXEL_UV / 2;  // Half a photo pixel in uv; smallest drag distance that draws a new point
    /**
     * Alpha of the brush preview, 0x55 out of 0xFF, about one third opacity.
     */
    private static final int GHOST_BRUSH_ALPHA = 0x55;
    /**
     * Set by a right press that starts a stroke and cleared on right release; drags only paint
     * while it is set.
     */
    private static boolean drawing;
    /**
     * Set while a right press that landed on the lens is held; drags then move the lens instead of
     * painting.
     */
    private static boolean draggingMagnifier;
    /**
     * Offset from the cursor to the lens's top-left corner, taken at press, so the grabbed point
     * stays under the cursor while dragging.
     */
    private static double dragOffsetX;
    private static double dragOffsetY;
    /**
     * NaN means the lens has not been placed yet; ensureMagnifierPosition then puts it at its
     * default spot on the next render.
     */
    private static double magnifierX = Double.NaN;
    private static double magnifierY = Double.NaN;
    /**
     * Snapped uv of the last brush centre in the current stroke. It is null before the first
     * point, which makes queueInkPoint stamp without interpolating.
     */
    private static Vec2 lastDrawPoint;
    /**
     * Copy of the photograph that the pending marks belong to, ink marks included; ItemStack.EMPTY
     * means nothing is tracked.
     */
    private static ItemStack trackedStack = ItemStack.EMPTY;
    /**
     * Mark count last read from the tracked stack; a change means the server has stored ink, so
     * the pending marks are dropped.
     */
    private static int lastKnownServerCount;
    /**
     * Pixels painted locally that may not yet be stored on the stack, drawn so a stroke appears
     * before the server answers.
     */
    private static final List<ClientInkMark> pendingPoints = new ArrayList<>();
    /**
     * Every painted pixel with its creation time, drawn as a fading trail whatever the ink's
     * visibility.
     */
    private static final List<TransientInk> transientMarks = new ArrayList<>();
    private static final int MIN_BRUSH_SIZE = 3;
    private static final int MAX_BRUSH_SIZE = 20;
    /**
     * The key handler keeps this between MIN_BRUSH_SIZE and MAX_BRUSH_SIZE. The stamped square
     * reaches brushSize / 2 pixels on each side of the centre, so size 3 gives 3x3 and size 4
     * gives 5x5.
     */
    private static int brushSize = MIN_BRUSH_SIZE;
    // Packed pixel indices already painted in the current stroke, so each pixel is drawn and sent only once.
    private static final Set<Long> strokePixels = new HashSet<>();

    private PhotographInkClient() {
    }

    /**
     * Starts each photograph screen with no stroke, no pending marks, the lens unplaced and the
     * smallest brush.
     */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (PhotographScreenAccess.isPhotographScreen(event.getNewScreen())) {
            resetState();
        }
    }

    /**
     * Clears state on close as well, so nothing from this photograph carries over to the next one.
     */
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (PhotographScreenAccess.isPhotographScreen(event.getScreen())) {
            resetState();
        }
    }

    /**
     * A press on the lens starts dragging it, and this takes precedence over drawing. Otherwise,
     * if drawing is allowed and the cursor is on the photo, it starts a stroke. Cancelling the
     * event stops the screen from also acting on the press. On every early return the press passes
     * through to the screen.
     */
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the right button is handled. Other buttons pass through to the screen.
        if (!(event.getScreen() instanceof PhotographScreen photographScreen) || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        if (hasMagnifier(player) && isOverMagnifier(event.getMouseX(), event.getMouseY(), photographScreen)) {
            startDraggingMagnifier(event.getMouseX(), event.getMouseY());
            event.setCanceled(true);
            return;
        }

        if (!canDraw(player, photographScreen)) {
            return;
        }

        InkProperties ink = getInkProperties(player);
        if (!ink.isValid()) {
            return;
        }

        // Empty when the cursor is off the photo or the photo has no visible size.
        Optional<Vec2> uv = mouseToPhoto(photographScreen, event.getMouseX(), event.getMouseY());
        if (uv.isEmpty()) {
            return;
        }

        beginDrawing(photographScreen, uv.get(), ink);
        event.setCanceled(true);
    }

    /**
     * Ends any stroke or lens drag on right release without cancelling the event. Clearing
     * lastDrawPoint and strokePixels makes the next press start a fresh stroke that does not
     * interpolate from this one.
     */
    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!(event.getScreen() instanceof PhotographScreen) || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        drawing = false;
        draggingMagnifier = false;
        lastDrawPoint = null;
        strokePixels.clear();
    }

    /**
     * The button is not checked here, because drawing and draggingMagnifier are only set by a
     * right press and cleared on right release.
     */
    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof PhotographScreen photographScreen)) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        if (draggingMagnifier) {
            moveMagnifier(event.getMouseX(), event.getMouseY(), photographScreen);
            event.setCanceled(true);
            return;
        }

        // canDraw is checked again on every drag, so changing either hand's item mid-stroke stops
        // further stamps.
        if (!drawing || !canDraw(player, photographScreen)) {
            return;
        }

        InkProperties ink = getInkProperties(player);
        if (!ink.isValid()) {
            return;
        }

        Optional<Vec2> uv = mouseToPhoto(photographScreen, event.getMouseX(), event.getMouseY());
        if (uv.isEmpty()) {
            return;
        }

        // Compares squared distances to avoid a square root. A move shorter than half a photo
        // pixel from the last brush centre is ignored and passes through uncancelled.
        if (lastDrawPoint != null && distanceSq(lastDrawPoint, uv.get()) < MIN_STROKE_UV * MIN_STROKE_UV) {
            return;
        }

        queueInkPoint(photographScreen, uv.get(), ink);
        event.setCanceled(true);
    }

    /**
     * Changes the brush size by one for each press of the keys bound to keyUp and keyDown, staying
     * within 3 to 20. Cancelling the event stops the screen from also using the key.
     */
    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof PhotographScreen)) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.options == null) {
            return;
        }

        int keyCode = event.getKeyCode();

        if (keyCode == mc.options.keyUp.getKey().getValue()) {
            brushSize = Math.min(MAX_BRUSH_SIZE, brushSize + 1);
            event.setCanceled(true);
        } else if (keyCode == mc.options.keyDown.getKey().getValue()) {
            brushSize = Math.max(MIN_BRUSH_SIZE, brushSize - 1);
            event.setCanceled(true);
        }
    }

    /**
     * Draws the always-visible marks of a photograph held in the rendered hand as quads in the
     * held item's pose space; hidden-ink marks are skipped.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        ItemStack stack = player.getItemInHand(event.getHand());
        if (!(stack.getItem() instanceof PhotographItem)) return;
        List<InvisibleInkData.InkMark> marks = InvisibleInkData.getMarks(stack);
        if (marks.isEmpty()) return;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(WHITE_TEXTURE));

        poseStack.pushPose();
        // Halves the pose and nudges it along z so the quads do not sit at the same depth as the
        // photograph surface.
        poseStack.scale(0.5F, 0.5F, 0.5F);
        poseStack.translate(0.0F, 0.0F, 0.001F);

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        // Half an image pixel, as the board renderer draws its marks.
        float half = 0.5F / PhotographCoordinates.PHOTO_PIXELS;
        for (InvisibleInkData.InkMark mark : marks) {
            if (!mark.alwaysVisible()) continue;

            // Converts the mark's uv into the held image's coordinate space; the mark becomes a
            // square one image pixel wide around that point.
            float imageU = PhotographCoordinates.toImageU(mark.uv().x);
            float imageV = PhotographCoordinates.toImageV(mark.uv().y);

            float left = imageU - half;
            float right = imageU + half;
            float top = imageV - half;
            float bottom = imageV + half;
            drawInkQuadOnHand(consumer, matrix, left, top, right, bottom, mark.color(), packedLight);
        }
        poseStack.popPose();
    }

    /**
     * Runs after the screen has drawn the photograph, so every layer drawn here covers it.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PhotographScreen photographScreen)) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        ItemStack photoStack = photographScreen.getCurrentPhotograph().getItemStack();
        // Reconciled before any marks are collected, so pending marks are dropped in the same
        // frame that the stored count changes.
        updateTracking(photoStack);

        double scale = PhotographScreenAccess.displayScale(photographScreen);

        // Always-visible ink first, then the fading trail of recently drawn pixels.
        renderInkMarks(graphics, photographScreen, photoStack, scale, 480f, true);
        renderTransientInk(graphics, photographScreen, scale);

        // The lens is placed and drawn only while a magnifier is held in either hand; its last
        // position is kept while it is not held.
        if (hasMagnifier(player)) {
            ensureMagnifierPosition(photographScreen);
            renderRevealedInk(graphics, photographScreen, photoStack, scale);
            renderMagnifierIcon(graphics, photographScreen);
        }

        renderBrushPreview(graphics, photographScreen, player, scale, event.getMouseX(), event.getMouseY());
        renderInkCursor(graphics, event.getMouseX(), event.getMouseY());
    }

    /**
     * Draws only the marks whose visibility flag equals alwaysVisible, stored and pending alike,
     * each as a filled square one photo pixel wide around its screen position, at depth z.
     */
    private static void renderInkMarks(GuiGraphics graphics, PhotographScreen screen, ItemStack stack, double scale, float z, boolean alwaysVisible) {
        if (stack.isEmpty() || scale < VECTOR_EPSILON) {
            return;
        }

        List<InkRenderMark> marks = collectMarks(stack);
        if (marks.isEmpty()) {
            return;
        }

        // scale is the on-screen width of the whole 0..1 uv range, so this is half of one photo
        // pixel in screen units.
        double halfPixel = scale * PhotographCoordinates.PIXEL_UV * 0.5D;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, z);

        for (InkRenderMark mark : marks) {
            if (mark.alwaysVisible() != alwaysVisible) {
                continue;
            }
            Vec2 screenPos = photoToScreen(screen, mark.uv());
            drawPixel(graphics, screenPos, halfPixel, mark.color());
        }

        graphics.pose().popPose();
    }

    private static void renderTransientInk(GuiGraphics graphics, PhotographScreen screen, double scale) {
        if (transientMarks.isEmpty() || scale < VECTOR_EPSILON) {
            return;
        }

        long now = System.currentTimeMillis();
        // Expired marks are removed here during render; apart from this, only the resets clear the
        // list.
        transientMarks.removeIf(mark -> now - mark.createdAt() >= TRANSIENT_DURATION_MS);
        if (transientMarks.isEmpty()) {
            return;
        }

        double halfPixel = scale * PhotographCoordinates.PIXEL_UV * 0.5D;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 490.0F);

        for (TransientInk mark : transientMarks) {
            float progress = Mth.clamp((now - mark.createdAt()) / (float) TRANSIENT_DURATION_MS, 0.0F, 1.0F);
            // Quadratic fade. At 750 ms, progress is 0.5 and alpha is 0.25, which becomes 63 on
            // the 0 to 255 scale and replaces the ink's own alpha.
            float alpha = (1.0F - progress) * (1.0F - progress);
            if (alpha <= 0.0F) {
                continue;
            }
            Vec2 screenPos = photoToScreen(screen, mark.uv());
            int color = ((int) (alpha * 255.0F) << 24) | (mark.color() & 0x00FFFFFF);
            drawPixel(graphics, screenPos, halfPixel, color);
        }

        graphics.pose().popPose();
    }

    /**
     * Reveals hidden-ink marks under the lens. Marks inside a square uv window around the lens
     * centre are drawn with alpha 0xAA, and the scissor clips them to the icon's box.
     */
    private static void renderRevealedInk(GuiGraphics graphics, PhotographScreen screen, ItemStack stack, double scale) {
        List<InkRenderMark> marks = collectMarks(stack);
        if (marks.isEmpty() || scale < VECTOR_EPSILON) {
            return;
        }

        int iconSize = currentIconSize(screen);
        int scissorX = (int) Math.round(magnifierX);
        int scissorY = (int) Math.round(magnifierY);

        double centerX = magnifierX + iconSize / 2.0D;
        double centerY = magnifierY + iconSize / 2.0D;
        // Converted without the on-photo check of mouseToPhoto, since the lens can still cover the
        // photo's edge while its centre lies off the photo.
        Vec2 centerUv = screenToPhoto(screen, centerX, centerY, scale);

        // Half the lens size in uv. With an icon of 96 and a scale of 200 the radius is 0.24, so a
        // mark is drawn when both its u and v lie within 0.24 of the lens centre.
        double radius = (iconSize / 2.0D) / scale;
        double halfPixel = scale * PhotographCoordinates.PIXEL_UV * 0.5D;

        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 500.0F);

        // The scissor uses the rounded integer corner, the same one renderMagnifierIcon draws the
        // icon at.
        graphics.enableScissor(scissorX, scissorY, scissorX + iconSize, scissorY + iconSize);
        for (InkRenderMark mark : marks) {
            if (mark.alwaysVisible()) {
                continue;  // Always-visible marks are already painted by the earlier 480z pass.
            }
            Vec2 uv = mark.uv();
            if (Math.abs(uv.x - centerUv.x) > radius || Math.abs(uv.y - centerUv.y) > radius) {
                continue;
            }
            // The mark's alpha is replaced by 0xAA, so revealed ink stays partly see-through.
            drawPixel(graphics, photoToScreen(screen, uv), halfPixel, (mark.color() & 0x00FFFFFF) | 0xAA000000);
        }
        graphics.disableScissor();

        graphics.pose().popPose();
    }

    // Live preview of all pixels currently covered by the brush, drawn as a translucent ghost in the ink's actual color.
    private static void renderBrushPreview(GuiGraphics graphics, PhotographScreen screen, Player player, double scale, double mouseX, double mouseY) {
        if (!canDraw(player, screen)) {
            return;
        }

        InkProperties ink = getInkProperties(player);
        if (!ink.isValid()) {
            return;
        }

        Optional<Vec2> center = mouseToPhoto(screen, mouseX, mouseY);
        if (center.isEmpty()) {
            return;
        }

        // Covers the same square as applyBrush around the pixel under the cursor, with the same
        // clamp, so near an edge the outer rows fold onto the border pixels. strokePixels is not
        // consulted, so pixels already painted in this stroke are previewed too.
        int centerPx = PhotographCoordinates.pixelIndex(center.get().x);
        int centerPy = PhotographCoordinates.pixelIndex(center.get().y);
        int half = brushSize / 2;
        int ghostColor = (GHOST_BRUSH_ALPHA << 24) | (ink.color() & 0x00FFFFFF);
        double halfScreen = scale * PhotographCoordinates.PIXEL_UV * 0.5D;

        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 520.0F);
        for (int dx = -half; dx <= half; dx++) {
            for (int dy = -half; dy <= half; dy++) {
                int px = Mth.clamp(centerPx + dx, 0, PhotographCoordinates.PHOTO_PIXELS - 1);
                int py = Mth.clamp(centerPy + dy, 0, PhotographCoordinates.PHOTO_PIXELS - 1);
                Vec2 uv = new Vec2(PhotographCoordinates.pixelToU(px), PhotographCoordinates.pixelToV(py));
                drawPixel(graphics, photoToScreen(screen, uv), halfScreen, ghostColor);
            }
        }
        graphics.pose().popPose();
    }

    /**
     * Draws the 64-pixel texture scaled to currentIconSize, for example by 1.5 for a 96 icon, with
     * its top-left at the rounded lens corner. Blending is on so the texture's transparent parts
     * show what lies beneath.
     */
    private static void renderMagnifierIcon(GuiGraphics graphics, PhotographScreen screen) {
        int size = currentIconSize(screen);
        double scale = size / (double) BASE_ICON_SIZE;
        int x = (int) Math.round(magnifierX);
        int y = (int) Math.round(magnifierY);

        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 600.0F);
        graphics.pose().scale((float) scale, (float) scale, 1.0F);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(MAGNIFIER_ICON, 0, 0, 0.0F, 0.0F, BASE_ICON_SIZE, BASE_ICON_SIZE, BASE_ICON_SIZE, BASE_ICON_SIZE);
        RenderSystem.disableBlend();

        graphics.pose().popPose();
    }

    /**
     * Places an unplaced lens 12 units from the right edge and centred vertically, then clamps it
     * to a 4-unit margin, which also pulls it back on screen after a resize or zoom change. For
     * example, width 480, height 270 and icon 96 give (372, 87).
     */
    private static void ensureMagnifierPosition(PhotographScreen screen) {
        int size = currentIconSize(screen);
        if (Double.isNaN(magnifierX) || Double.isNaN(magnifierY)) {
            magnifierX = screen.width - size - 12.0D;
            magnifierY = (screen.height - size) / 2.0D;
        }

        magnifierX = clamp(magnifierX, 4.0D, screen.width - size - 4.0D);
        magnifierY = clamp(magnifierY, 4.0D, screen.height - size - 4.0D);
    }

    /**
     * Keeps the grab offset set in startDraggingMagnifier and clamps to the same 4-unit margin as
     * ensureMagnifierPosition.
     */
    private static void moveMagnifier(double mouseX, double mouseY, PhotographScreen screen) {
        int size = currentIconSize(screen);
        magnifierX = clamp(mouseX + dragOffsetX, 4.0D, screen.width - size - 4.0D);
        magnifierY = clamp(mouseY + dragOffsetY, 4.0D, screen.height - size - 4.0D);
    }

    /**
     * Only reached with the lens already placed, since isOverMagnifier returns false while
     * magnifierX is NaN.
     */
    private static void startDraggingMagnifier(double mouseX, double mouseY) {
        draggingMagnifier = true;
        dragOffsetX = magnifierX - mouseX;
        dragOffsetY = magnifierY - mouseY;
    }

    /**
     * Inclusive test against the lens square; every comparison with NaN is false, so an unplaced
     * lens is never hit.
     */
    private static boolean isOverMagnifier(double mouseX, double mouseY, PhotographScreen screen) {
        int size = currentIconSize(screen);
        return mouseX >= magnifierX && mouseX <= magnifierX + size && mouseY >= magnifierY && mouseY <= magnifierY + size;
    }

    /**
     * The per-stroke pixel set is cleared before the first stamp, so a new stroke can paint pixels
     * the previous stroke painted.
     */
    private static void beginDrawing(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        drawing = true;
        strokePixels.clear();
        queueInkPoint(screen, uv, ink);
    }

    /**
     * Fills the gap between the last brush centre and uv with stamps one photo pixel apart, so
     * fast drags leave no holes. The start point is skipped because it was already stamped; for
     * example, a gap of 2.5 pixels gives 3 steps, at t = 1/3, 2/3 and 1.
     */
    private static void queueInkPoint(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        if (lastDrawPoint == null) {
            applyBrush(screen, uv, ink);
            return;
        }

        Vec2 start = lastDrawPoint;
        float distance = (float) Math.sqrt(distanceSq(start, uv));
        // One step per photo pixel along the segment
        int steps = Math.max(1, Mth.ceil(distance / PhotographCoordinates.PIXEL_UV));
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            Vec2 point = new Vec2(
                    Mth.lerp(t, start.x, uv.x),
                    Mth.lerp(t, start.y, uv.y)
            );
            applyBrush(screen, point, ink);
        }
    }

    /**
     * Stamps the brush square around the pixel under uv. Each pixel new to this stroke goes to the
     * trail, to the pending marks when the screen's stack is the tracked photograph, and to a
     * single batch packet for this stamp. Pixels already in strokePixels are skipped, so
     * overlapping stamps never send a pixel twice.
     */
    private static void applyBrush(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        Vec2 center = PhotographCoordinates.snapToPixelCenter(uv.x, uv.y);
        int centerPx = PhotographCoordinates.pixelIndex(center.x);
        int centerPy = PhotographCoordinates.pixelIndex(center.y);
        int half = brushSize / 2;

        ItemStack stack = screen.getCurrentPhotograph().getItemStack();
        // Pending marks are only kept for the photograph being tracked; the fading trail shows for any stack.
        boolean sameItem = !trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(stack, trackedStack);

        List<Vec2> newPixels = new ArrayList<>();
        for (int dx = -half; dx <= half; dx++) {
            for (int dy = -half; dy <= half; dy++) {
                // Coordinates are clamped to the photo, so near an edge several offsets land on
                // the same border pixel and the set keeps only the first.
                int px = Mth.clamp(centerPx + dx, 0, PhotographCoordinates.PHOTO_PIXELS - 1);
                int py = Mth.clamp(centerPy + dy, 0, PhotographCoordinates.PHOTO_PIXELS - 1);
                long key = packPixel(px, py);
                if (!strokePixels.add(key)) {
                    continue;
                }
                float u = PhotographCoordinates.pixelToU(px);
                float v = PhotographCoordinates.pixelToV(py);
                Vec2 pixelUv = new Vec2(u, v);
                if (sameItem) {
                    pendingPoints.add(new ClientInkMark(pixelUv, ink.color(), ink.alwaysVisible()));
                }
                addTransientMark(pixelUv, ink.color());
                newPixels.add(pixelUv);
            }
        }

        // No packet is sent when every pixel of the stamp was already painted. The batch always
        // names the main hand, which canDraw requires to hold this photograph.
        if (!newPixels.isEmpty()) {
            PacketDistributor.sendToServer(
                    new InvisibleInkDrawBatchPayload(InteractionHand.MAIN_HAND, newPixels));
        }

        // Interpolation continues from the snapped centre, not from the raw uv.
        lastDrawPoint = center;
        // For always-visible ink, the current stack becomes the tracked one, so the later stamps
        // of the stroke keep pending marks for it. For other inks trackedStack stays as
        // updateTracking left it.
        if (ink.alwaysVisible() && stack.getItem() instanceof PhotographItem) {
            trackedStack = stack.copy();
        }
    }

    /**
     * Puts px above bit 20 and py in the low 20 bits. Keys stay distinct while py is below 2^20;
     * for example, (3, 5) becomes 3 * 1048576 + 5.
     */
    private static long packPixel(int px, int py) {
        return ((long) px << 20) | py;
    }

    /**
     * The uv is copied into a new Vec2 and stamped with the current time, which the fade measures
     * from.
     */
    private static void addTransientMark(Vec2 uv, int color) {
        transientMarks.add(new TransientInk(new Vec2(uv.x, uv.y), color, System.currentTimeMillis()));
    }

    /**
     * Maps the cursor to the centre of the photo pixel under it, or returns empty when the photo
     * has no visible size or the cursor is outside it.
     */
    private static Optional<Vec2> mouseToPhoto(PhotographScreen screen, double mouseX, double mouseY) {
        double scale = PhotographScreenAccess.displayScale(screen);
        if (scale < VECTOR_EPSILON) {
            return Optional.empty();
        }

        Vec2 uv = screenToPhoto(screen, mouseX, mouseY, scale);
        if (!PhotographCoordinates.isOnPhoto(uv.x, uv.y)) {
            return Optional.empty();
        }

        return Optional.of(PhotographCoordinates.snapToPixelCenter(uv.x, uv.y));
    }

    /**
     * The photo's on-screen centre is the screen centre plus the screen's offset, and scale screen
     * units span the whole uv range. For example, width 480, no offset and scale 200 map x = 140
     * to u = (140 - 240) / 200 + 0.5 = 0.
     */
    private static Vec2 screenToPhoto(PhotographScreen screen, double x, double y, double scale) {
        double centerX = screen.width / 2.0D + PhotographScreenAccess.offsetX(screen);
        double centerY = screen.height / 2.0D + PhotographScreenAccess.offsetY(screen);
        return new Vec2((float) ((x - centerX) / scale + 0.5D), (float) ((y - centerY) / scale + 0.5D));
    }

    /**
     * Inverse of screenToPhoto at the current display scale; u = 0.5 lands on the photo's
     * on-screen centre.
     */
    private static Vec2 photoToScreen(PhotographScreen screen, Vec2 uv) {
        double scale = PhotographScreenAccess.displayScale(screen);
        double centerX = screen.width / 2.0D + PhotographScreenAccess.offsetX(screen);
        double centerY = screen.height / 2.0D + PhotographScreenAccess.offsetY(screen);
        return new Vec2((float) ((uv.x - 0.5f) * scale + centerX), (float) ((uv.y - 0.5f) * scale + centerY));
    }

    /**
     * Draws the off-hand ink item at 1.5 times size, 24 units tall, with its bottom-left corner at
     * the cursor. It sits at z 700, above every other layer here.
     */
    private static void renderInkCursor(GuiGraphics graphics, double mouseX, double mouseY) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        ItemStack ink = findInkStack(player);
        if (ink.isEmpty()) {
            return;
        }

        // Render cursor relative to mouse position
        float scale = 1.5f;
        float size = 16.0f * scale;

        graphics.pose().pushPose();
        // Draw the ink item just above the mouse position
        graphics.pose().translate((float)mouseX, (float)mouseY - size, 700);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.renderItem(ink, 0, 0);
        graphics.pose().popPose();
    }

    /**
     * Lens size follows the screen zoom, 96 at zoom 1, but never goes below 32; zoom 0.25 would
     * give 24 and is raised to 32.
     */
    private static int currentIconSize(PhotographScreen screen) {
        return (int) Math.max(32.0D, 96.0D * PhotographScreenAccess.zoom(screen));
    }

    /**
     * Drawing needs a photograph in the main hand, an ink item in the off hand, and the main-hand
     * stack to match the photograph the screen shows, so only the held photograph can be painted.
     */
    private static boolean canDraw(Player player, PhotographScreen screen) {
        if (!(player.getMainHandItem().getItem() instanceof PhotographItem)) {
            return false;
        }
        if (!getInkProperties(player).isValid()) {
            return false;
        }
        ItemStack current = screen.getCurrentPhotograph().getItemStack();
        return ItemStack.isSameItemSameComponents(player.getMainHandItem(), current);
    }

    private static boolean hasMagnifier(Player player) {
        return player.getMainHandItem().is(ExposuredetectiveModItems.MAGNIFIER.get()) || player.getOffhandItem().is(ExposuredetectiveModItems.MAGNIFIER.get());
    }

    /**
     * A different stack, ink marks aside, drops both pending marks and the fading trail. A change
     * in the stored mark count means the server state has moved, so pending marks are dropped
     * while the trail keeps fading.
     */
    private static void updateTracking(ItemStack stack) {
        // An empty stack drops the tracking and both mark lists.
        if (stack.isEmpty()) {
            trackedStack = ItemStack.EMPTY;
            lastKnownServerCount = 0;
            pendingPoints.clear();
            transientMarks.clear();
            return;
        }

        // Marks are stripped from both sides, so ink added to the same photograph does not make it
        // count as a different one.
        boolean same = !trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(
                InvisibleInkData.withoutMarks(trackedStack), InvisibleInkData.withoutMarks(stack));
        int serverCount = InvisibleInkData.count(stack);

        if (!same) {
            trackedStack = stack.copy();
            lastKnownServerCount = serverCount;
            pendingPoints.clear();
            transientMarks.clear();
            return;
        }

        if (serverCount != lastKnownServerCount) {
            lastKnownServerCount = serverCount;
            // The stack is copied again so that collectMarks, which also compares marks, keeps
            // matching it.
            trackedStack = stack.copy();
            pendingPoints.clear();
        }
    }

    /**
     * Returns every static field to its starting value, including the lens position and brush
     * size.
     */
    private static void resetState() {
        drawing = false;
        draggingMagnifier = false;
        lastDrawPoint = null;
        trackedStack = ItemStack.EMPTY;
        pendingPoints.clear();
        transientMarks.clear();
        strokePixels.clear();
        lastKnownServerCount = 0;
        magnifierX = Double.NaN;
        magnifierY = Double.NaN;
        brushSize = MIN_BRUSH_SIZE;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Squared distance, so thresholds can be compared without a square root.
     */
    private static float distanceSq(Vec2 a, Vec2 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    /**
     * Fills a square of side 2 * halfSize around screenPos, rounding each edge separately to whole
     * GUI units.
     */
    private static void drawPixel(GuiGraphics graphics, Vec2 screenPos, double halfSize, int color) {
        int left = (int) Math.round(screenPos.x - halfSize);
        int top = (int) Math.round(screenPos.y - halfSize);
        int right = (int) Math.round(screenPos.x + halfSize);
        int bottom = (int) Math.round(screenPos.y + halfSize);
        graphics.fill(left, top, right, bottom, color);
    }

    /**
     * Unpacks the ARGB value into channels and emits one quad with corners in bottom-left,
     * bottom-right, top-right, top-left order, texture uv spanning the whole white texture, and a
     * +z normal.
     */
    private static void drawInkQuadOnHand(VertexConsumer consumer, Matrix4f poseMatrix, float left, float top, float right, float bottom, int argb, int light) {
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb & 0xFF);
        // The packed light is split into its low and high 16-bit halves for the second lightmap
        // coordinate. Overlay (0, 10) is the game's no-overlay; (0, 0) would tint the ink red.
        consumer.addVertex(poseMatrix, left, bottom, 0f).setColor(r, g, b, a).setUv(0f, 0f).setUv1(0, 10).setUv2(light & 0xFFFF, light >> 16).setNormal(0f, 0f, 1f);
        consumer.addVertex(poseMatrix, right, bottom, 0f).setColor(r, g, b, a).setUv(1f, 0f).setUv1(0, 10).setUv2(light & 0xFFFF, light >> 16).setNormal(0f, 0f, 1f);
        consumer.addVertex(poseMatrix, right, top, 0f).setColor(r, g, b, a).setUv(1f, 1f).setUv1(0, 10).setUv2(light & 0xFFFF, light >> 16).setNormal(0f, 0f, 1f);
        consumer.addVertex(poseMatrix, left, top, 0f).setColor(r, g, b, a).setUv(0f, 1f).setUv1(0, 10).setUv2(light & 0xFFFF, light >> 16).setNormal(0f, 0f, 1f);
    }

    /**
     * Stored marks come first. Pending marks are added only when the stack matches trackedStack
     * exactly, marks included, so they appear only on the tracked photograph.
     */
    private static List<InkRenderMark> collectMarks(ItemStack stack) {
        if (stack.isEmpty()) {
            return Collections.emptyList();
        }

        List<InvisibleInkData.InkMark> stored = InvisibleInkData.getMarks(stack);
        List<InkRenderMark> marks = new ArrayList<>(stored.size() + pendingPoints.size());
        for (InvisibleInkData.InkMark mark : stored) {
            marks.add(new InkRenderMark(mark.uv(), mark.color(), mark.alwaysVisible()));
        }

        if (!trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(stack, trackedStack)) {
            for (ClientInkMark pending : pendingPoints) {
                marks.add(new InkRenderMark(pending.uv(), pending.color(), pending.alwaysVisible()));
            }
        }
        return marks;
    }

    /**
     * Ink is read only from the off hand; any other item there yields EMPTY, which isValid
     * rejects.
     */
    private static InkProperties getInkProperties(Player player) {
        ItemStack stack = player.getOffhandItem();
        if (stack.getItem() instanceof InkItem ink) {
            return new InkProperties(stack, ink.getColor(), ink.isAlwaysVisible());
        }
        return InkProperties.EMPTY;
    }

    /**
     * Same off-hand rule as getInkProperties, but returns the stack itself for drawing the cursor.
     */
    private static ItemStack findInkStack(Player player) {
        ItemStack offhand = player.getOffhandItem();
        return offhand.getItem() instanceof InkItem ? offhand : ItemStack.EMPTY;
    }

    /**
     * The stack is used only by isValid; EMPTY carries color 0 and no always-visible flag.
     */
    private record InkProperties(ItemStack stack, int color, boolean alwaysVisible) {
        private static final InkProperties EMPTY = new InkProperties(ItemStack.EMPTY, 0, false);

        boolean isValid() {
            return !stack.isEmpty();
        }
    }

    private record InkRenderMark(Vec2 uv, int color, boolean alwaysVisible) {
    }

    private record ClientInkMark(Vec2 uv, int color, boolean alwaysVisible) {
    }

    /**
     * createdAt holds milliseconds from System.currentTimeMillis, the same clock
     * renderTransientInk reads.
     */
    private record TransientInk(Vec2 uv, int color, long createdAt) {
    }
}
