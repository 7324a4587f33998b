/*
 * Client-only handler that lets a player press and drag the right mouse button on an open
 * photograph screen to lay ink dots, and drag a magnifier icon that reveals hidden marks beneath
 * it. Mouse positions become photo UV coordinates in 0..1, using the screen's private pan offset
 * and zoom read by reflection. Each point sends a draw packet to the server, adds a fading local
 * preview and, when the shown stack matches the tracked copy, adds a pending mark. Every render
 * pass first reconciles the shown stack with the tracked copy, dropping pending marks once the
 * stored mark count changes. It then draws always-visible ink, previews, revealed ink, the
 * magnifier and the cursor item at rising z depths. All state is static and is reset whenever a
 * photograph screen opens or closes.
 */
package com.syvivio.exposuredetective.client.ink;

import com.syvivio.exposuredetective.init.ExposuredetectiveModItems;
import com.syvivio.exposuredetective.item.InkItem;
import com.syvivio.exposuredetective.network.InvisibleInkDrawPayload;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.mojang.blaze3d.systems.RenderSystem;

import io.github.mortuusars.exposure.client.gui.component.SteppedZoom;
import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;
import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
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
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Client side: handles input on Exposure's photograph screen and renders invisible ink locally,
 * while sending packets so the server stores it.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "exposuredetective", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PhotographInkClient {

    /**
     * Source texture for the magnifier; it is drawn at 64 by 64 and scaled by the pose to
     * currentIconSize.
     */
    private static final ResourceLocation MAGNIFIER_ICON = ResourceLocation.fromNamespaceAndPath("exposuredetective", "textures/gui/magnifier_overlay.png");
    private static final int BASE_ICON_SIZE = 64;
    /**
     * At zoom 1 the magnifier side is 64 × 1.5 = 96 pixels.
     */
    private static final double MAGNIFIER_BASE_SCALE = 1.5D;
    /**
     * Photo scales below this are treated as degenerate, and conversion and rendering stop early.
     */
    private static final double VECTOR_EPSILON = 1.0E-5D;
    /**
     * Preview lifetime in milliseconds; with the squared falloff, a dot 750 ms old has alpha (1 −
     * 0.5)² = 0.25.
     */
    private static final long TRANSIENT_DURATION_MS = 1500L;

    /**
     * True from a right press that began a stroke until the right release; without it, drags never
     * extend a stroke.
     */
    private static boolean drawing;
    /**
     * Set only by a right press on the magnifier; while true, drags move the lens instead of
     * drawing.
     */
    private static boolean draggingMagnifier;
    /**
     * Offsets from the mouse to the magnifier's top-left corner, taken at drag start, so the icon
     * keeps its grip point instead of jumping to the cursor.
     */
    private static double dragOffsetX;
    private static double dragOffsetY;
    /**
     * NaN means "not yet placed"; ensureMagnifierPosition replaces it with a default spot on the
     * next render where a magnifier is held.
     */
    private static double magnifierX = Double.NaN;
    private static double magnifierY = Double.NaN;
    /**
     * Last submitted UV point of the current stroke; null makes the next point start fresh rather
     * than join the previous stroke's end.
     */
    private static Vec2 lastDrawPoint;
    /**
     * Copy of the photograph stack that pending marks belong to, compared by item and components
     * before they are shown.
     */
    private static ItemStack trackedStack = ItemStack.EMPTY;
    /**
     * Mark count stored on the tracked stack when last checked; a change means the stored list was
     * updated, so pending marks are dropped.
     */
    private static int lastKnownServerCount;

    /**
     * Marks drawn locally but not yet seen in the stored count; collectMarks adds them for the
     * tracked stack only.
     */
    private static final List<ClientInkMark> pendingPoints = new ArrayList<>();
    /**
     * Recent points kept only for the fade-out preview, each with its creation time;
     * renderTransientInk prunes expired ones.
     */
    private static final List<TransientInk> transientMarks = new ArrayList<>();

    private PhotographInkClient() {
    }

    /** Resets local state when a photograph screen opens, so no drag or stroke carries over */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (event.getNewScreen() instanceof PhotographScreen) {
            resetState();
        }
    }

    /** Clears the state the same way when the photograph screen closes */
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof PhotographScreen) {
            resetState();
        }
    }

    /** Right button pressed: starts dragging the magnifier or starts a stroke */
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the right button on a photograph screen is handled; other presses reach the screen
        // unchanged.
        if (!(event.getScreen() instanceof PhotographScreen photographScreen) || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // The lens is tested before drawing, so a press on it drags the magnifier even while ink
        // is held, and cancelling keeps the screen from also handling the click.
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

        // A press outside the photo yields no UV, and the event is left uncancelled.
        Optional<Vec2> uv = mouseToPhoto(photographScreen, event.getMouseX(), event.getMouseY());
        if (uv.isEmpty()) {
            return;
        }

        beginDrawing(photographScreen, uv.get(), ink);
        event.setCanceled(true);
    }

    /** Right button released: ends the drag or the stroke */
    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        // A release clears both modes whether or not either was active, and nulling lastDrawPoint
        // makes the next stroke start without interpolation.
        if (!(event.getScreen() instanceof PhotographScreen) || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        drawing = false;
        draggingMagnifier = false;
        lastDrawPoint = null;
    }

    /** While dragging, keeps moving the magnifier or extending the stroke */
    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof PhotographScreen screen)) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // A magnifier drag needs neither ink nor a photograph in hand and takes priority over
        // drawing.
        if (draggingMagnifier) {
            moveMagnifier(event.getMouseX(), event.getMouseY(), screen);
            event.setCanceled(true);
            return;
        }

        // Drags only extend a stroke begun by a press on the photo; canDraw is re-checked in case
        // the held items changed mid-stroke.
        if (!drawing || !canDraw(player, screen)) {
            return;
        }

        InkProperties ink = getInkProperties(player);
        if (!ink.isValid()) {
            return;
        }

        Optional<Vec2> uv = mouseToPhoto(screen, event.getMouseX(), event.getMouseY());
        if (uv.isEmpty()) {
            return;
        }

        // Moves shorter than 0.02 of the photo side are ignored, since 0.0004 = 0.02²; for example
        // (0.50, 0.50) to (0.51, 0.51) gives 0.0002 and is skipped.
        if (lastDrawPoint != null && distanceSq(lastDrawPoint, uv.get()) < 0.0004F) {
            return;
        }

        queueInkPoint(screen, uv.get(), ink);
        event.setCanceled(true);
    }

    /** After Exposure's own rendering, draws the magnifier, the ink and the cursor hint */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PhotographScreen screen)) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // The shown photograph may differ from the held one, so all tracking and ink rendering use
        // this stack.
        ItemStack photoStack = screen.getCurrentPhotograph().getItemStack();
        // Must run before drawing, so stale pending marks are cleared before collectMarks merges
        // them.
        updateTracking(photoStack);
        renderAlwaysVisibleInk(graphics, screen, photoStack);
        renderTransientInk(graphics, screen);

        // Placement runs before the lens is drawn, so NaN is replaced and the position is clamped
        // to the current screen size.
        if (hasMagnifier(player)) {
            ensureMagnifierPosition(screen);
            renderRevealedInk(graphics, screen, photoStack);
            renderMagnifierIcon(graphics, screen);
        }

        renderInkCursor(graphics, event.getMouseX(), event.getMouseY());
    }

    /** Draws the hidden ink marks that lie under the magnifier */
    private static void renderRevealedInk(GuiGraphics graphics, PhotographScreen screen, ItemStack stack) {
        // Includes pending local marks for the tracked stack, so freshly drawn hidden ink can
        // appear under the lens before the stored count changes.
        List<InkRenderMark> marks = collectMarks(stack);
        if (marks.isEmpty()) {
            return;
        }

        double scale = computeScale(screen);
        if (scale < VECTOR_EPSILON) {
            return;
        }

        int iconSize = currentIconSize(screen);
        // The scissor uses the icon's rounded top-left corner and side, clipping dots to the
        // magnifier square.
        int scissorX = (int) Math.round(magnifierX);
        int scissorY = (int) Math.round(magnifierY);
        double centerX = magnifierX + iconSize / 2.0D;
        double centerY = magnifierY + iconSize / 2.0D;
        // Converted without the on-photo check of mouseToPhoto, since the lens can still cover the
        // photo's edge while its centre lies off the photo.
        Vec2 centerUv = new Vec2(
                (float) ((centerX - screen.width / 2.0D - getOffsetX(screen)) / scale + 0.5D),
                (float) ((centerY - screen.height / 2.0D - getOffsetY(screen)) / scale + 0.5D));

        // Half the icon side in UV units; for example a 96-pixel icon on a 192-pixel photo gives
        // 0.25, and the per-axis test below makes the revealed area a square.
        double radius = (iconSize / 2.0D) / scale;

        graphics.pose().pushPose();
        // Depth 500 puts revealed ink above always-visible ink (480) and previews (490) but below
        // the icon (600).
        graphics.pose().translate(0, 0, 500);
        graphics.enableScissor(scissorX, scissorY, scissorX + iconSize, scissorY + iconSize);

        for (InkRenderMark mark : marks) {
            // Always-visible marks are already drawn by renderAlwaysVisibleInk, so skipping them
            // avoids drawing them twice.
            if (mark.alwaysVisible()) {
                continue;
            }
            Vec2 uv = mark.uv();
            if (Math.abs(uv.x - centerUv.x) > radius || Math.abs(uv.y - centerUv.y) > radius) {
                continue;
            }

            Vec2 screenPos = photoToScreen(screen, uv);
            // Dot radius is 1% of the photo side but at least 2 pixels; a 400-pixel photo gives 4.
            double pixelRadius = Math.max(2.0D, scale * 0.01D);
            // The mark's own alpha is replaced with 0xAA while its RGB is kept.
            drawPixel(graphics, screenPos, pixelRadius, (mark.color() & 0xFFFFFF) | 0xAA000000);
        }

        graphics.disableScissor();
        graphics.pose().popPose();
    }

    /** Draws the draggable magnifier icon at its current position */
    private static void renderMagnifierIcon(GuiGraphics graphics, PhotographScreen screen) {
        int size = currentIconSize(screen);
        // Pose scale that maps the 64-pixel texture to the computed size; a 96-pixel icon gives
        // 1.5.
        double scale = size / (double) BASE_ICON_SIZE;
        int x = (int) Math.round(magnifierX);
        int y = (int) Math.round(magnifierY);

        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 600);
        graphics.pose().scale((float) scale, (float) scale, 1.0F);
        // Blending is on only for this blit, so the texture's transparency shows ink beneath, and
        // it is turned off again for later drawing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(MAGNIFIER_ICON, 0, 0, 0.0F, 0.0F, BASE_ICON_SIZE, BASE_ICON_SIZE, BASE_ICON_SIZE, BASE_ICON_SIZE);
        RenderSystem.disableBlend();
        graphics.pose().popPose();
    }

    /** Draws the always-visible ink marks over the photograph */
    private static void renderAlwaysVisibleInk(GuiGraphics graphics, PhotographScreen screen, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        List<InkRenderMark> marks = collectMarks(stack);
        if (marks.isEmpty()) {
            return;
        }

        double scale = computeScale(screen);
        if (scale < VECTOR_EPSILON) {
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 480);

        // Only marks flagged always-visible are drawn here, over the whole photo and with their
        // stored colour, alpha byte included.
        for (InkRenderMark mark : marks) {
            if (!mark.alwaysVisible()) {
                continue;
            }
            Vec2 screenPos = photoToScreen(screen, mark.uv());
            double pixelRadius = Math.max(2.0D, scale * 0.01D);
            drawPixel(graphics, screenPos, pixelRadius, mark.color());
        }

        graphics.pose().popPose();
    }

    /** Draws the transient dots of recent strokes, which fade over time as drawing feedback */
    private static void renderTransientInk(GuiGraphics graphics, PhotographScreen screen) {
        if (transientMarks.isEmpty()) {
            return;
        }

        double scale = computeScale(screen);
        if (scale < VECTOR_EPSILON) {
            return;
        }

        long now = System.currentTimeMillis();
        boolean hasVisible = false;
        // If no preview is still inside its lifetime, the list is cleared and nothing is pushed
        // onto the pose stack.
        for (TransientInk mark : transientMarks) {
            if (now - mark.createdAt() < TRANSIENT_DURATION_MS) {
                hasVisible = true;
                break;
            }
        }

        if (!hasVisible) {
            transientMarks.clear();
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 490);

        // Expired dots are pruned against the single timestamp taken above, so every dot this
        // frame fades against the same time.
        transientMarks.removeIf(expired -> now - expired.createdAt() >= TRANSIENT_DURATION_MS);
        for (TransientInk mark : transientMarks) {
            // For example, a dot 300 ms old has progress 0.2 and alpha 0.8² = 0.64, giving an
            // alpha byte of 163.
            float progress = (now - mark.createdAt()) / (float) TRANSIENT_DURATION_MS;
            progress = Mth.clamp(progress, 0.0F, 1.0F);
            float alpha = 1.0F - progress;
            alpha = alpha * alpha; // fast falloff
            if (alpha <= 0.0F) {
                continue;
            }

            Vec2 screenPos = photoToScreen(screen, mark.uv());
            // Preview dots use 1.2% of the photo side, slightly larger than the 1% of stored dots.
            double pixelRadius = Math.max(2.0D, scale * 0.012D);
            int base = mark.color();
            // The computed alpha byte replaces whatever alpha the ink colour carried.
            int color = ((int) (alpha * 255) << 24) | (base & 0xFFFFFF);
            drawPixel(graphics, screenPos, pixelRadius, color);
        }

        graphics.pose().popPose();
    }

    /** Places the magnifier on first render and keeps it in view after a resize */
    private static void ensureMagnifierPosition(PhotographScreen screen) {
        int size = currentIconSize(screen);
        if (Double.isNaN(magnifierX) || Double.isNaN(magnifierY)) {
            // Default spot is the right edge with a 12-pixel margin, centred vertically.
            magnifierX = screen.width - size - 12.0D;
            magnifierY = (screen.height - size) / 2.0D;
        }

        // Runs every frame, so a resize or a zoom that enlarges the icon pushes it back inside a
        // 4-pixel margin; on a screen narrower than size + 8, clamp returns 4.
        magnifierX = clamp(magnifierX, 4.0D, screen.width - size - 4.0D);
        magnifierY = clamp(magnifierY, 4.0D, screen.height - size - 4.0D);
    }

    /** Moves the magnifier with the mouse drag */
    private static void moveMagnifier(double mouseX, double mouseY, PhotographScreen screen) {
        int size = currentIconSize(screen);
        // Uses the same 4-pixel margin clamp as ensureMagnifierPosition, so a drag can't push the
        // lens off screen.
        magnifierX = clamp(mouseX + dragOffsetX, 4.0D, screen.width - size - 4.0D);
        magnifierY = clamp(mouseY + dragOffsetY, 4.0D, screen.height - size - 4.0D);
    }

    /** Records the offset between mouse and magnifier when a drag starts */
    private static void startDraggingMagnifier(double mouseX, double mouseY) {
        draggingMagnifier = true;
        // For example, a lens at (300, 100) pressed at (320, 130) stores (−20, −30), so moving the
        // mouse to (400, 200) puts the lens at (380, 170).
        dragOffsetX = magnifierX - mouseX;
        dragOffsetY = magnifierY - mouseY;
    }

    /** Tells whether the mouse is over the magnifier icon */
    private static boolean isOverMagnifier(double mouseX, double mouseY, PhotographScreen screen) {
        int size = currentIconSize(screen);
        // Hit test on the full icon square with inclusive edges, using the same size the icon is
        // drawn at.
        return mouseX >= magnifierX && mouseX <= magnifierX + size && mouseY >= magnifierY && mouseY <= magnifierY + size;
    }

    /** Records a timestamped transient dot for the fading feedback */
    private static void addTransientMark(Vec2 uv, int color) {
        transientMarks.add(new TransientInk(new Vec2(uv.x, uv.y), color, System.currentTimeMillis()));
    }

    /** Starts one pen stroke */
    private static void beginDrawing(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        // The flag is set first, and because lastDrawPoint is null after a release or reset, the
        // first point is submitted alone.
        drawing = true;
        queueInkPoint(screen, uv, ink);
    }

    /** Interpolates points when a stroke starts or is dragged, so lines come out smoother */
    private static void queueInkPoint(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        // The first point of a stroke has nothing to interpolate from.
        if (lastDrawPoint == null) {
            submitInkPoint(screen, uv, ink);
            return;
        }

        float distance = (float) Math.sqrt(distanceSq(lastDrawPoint, uv));
        // Step count is the UV distance over 0.01, rounded up and at least 1; a distance of 0.035
        // gives 4 steps, and the last step has t = 1, so it lands exactly on uv.
        int steps = Math.max(1, Mth.ceil(distance / 0.01F));
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            Vec2 point = new Vec2(Mth.lerp(t, lastDrawPoint.x, uv.x), Mth.lerp(t, lastDrawPoint.y, uv.y));
            submitInkPoint(screen, point, ink);
        }
    }

    /** Submits one ink point: the local preview and the packet to the server */
    private static void submitInkPoint(PhotographScreen screen, Vec2 uv, InkProperties ink) {
        ItemStack stack = screen.getCurrentPhotograph().getItemStack();
        // A pending mark is kept only when the shown stack matches the tracked copy; otherwise the
        // point gets just the fading preview.
        boolean sameItem = !trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(stack, trackedStack);
        if (sameItem) {
            pendingPoints.add(new ClientInkMark(new Vec2(uv.x, uv.y), ink.color(), ink.alwaysVisible()));
        }
        addTransientMark(new Vec2(uv.x, uv.y), ink.color());

        // The packet carries only the hand and the UV; colour and visibility are not part of it.
        PacketDistributor.sendToServer(new InvisibleInkDrawPayload(InteractionHand.MAIN_HAND, uv.x, uv.y));
        // Recording the point here makes it the start for the next interpolation and for the
        // minimum-move check in onMouseDragged.
        lastDrawPoint = new Vec2(uv.x, uv.y);

        // For always-visible ink on a photograph, the tracked copy becomes the current stack, so
        // later exact comparisons in collectMarks and this method match it.
        if (ink.alwaysVisible && stack.getItem() instanceof PhotographItem) {
            trackedStack = stack.copy();
        }
    }

    /** Converts screen coordinates into photo UV coordinates in 0..1 */
    private static Optional<Vec2> mouseToPhoto(PhotographScreen screen, double mouseX, double mouseY) {
        double scale = computeScale(screen);
        if (scale < VECTOR_EPSILON) {
            return Optional.empty();
        }

        // The photo centre is the screen centre moved by the screen's pan offset.
        double centerX = screen.width / 2.0D + getOffsetX(screen);
        double centerY = screen.height / 2.0D + getOffsetY(screen);
        // For example, on a 320 by 240 screen at zoom 1 with no offset, the scale is 192 and the
        // centre is (160, 120), so mouse (208, 120) maps to u = 48/192 + 0.5 = 0.75, v = 0.5.
        float u = (float) ((mouseX - centerX) / scale + 0.5D);
        float v = (float) ((mouseY - centerY) / scale + 0.5D);
        // Points outside 0..1 on either axis are off the photo; the edges 0 and 1 count as on it.
        if (u < 0.0F || u > 1.0F || v < 0.0F || v > 1.0F) {
            return Optional.empty();
        }
        return Optional.of(new Vec2(u, v));
    }

    /** Converts photo UV coordinates into screen coordinates by the screen's zoom and offset */
    private static Vec2 photoToScreen(PhotographScreen screen, Vec2 uv) {
        double scale = computeScale(screen);
        double centerX = screen.width / 2.0D + getOffsetX(screen);
        double centerY = screen.height / 2.0D + getOffsetY(screen);
        // Inverse of mouseToPhoto with no bounds or zero-scale check; each caller checks the scale
        // first.
        float screenX = (float) ((uv.x - 0.5F) * scale + centerX);
        float screenY = (float) ((uv.y - 0.5F) * scale + centerY);
        return new Vec2(screenX, screenY);
    }

    /** Works out the photo's side on screen from the screen height and the zoom */
    private static double computeScale(PhotographScreen screen) {
        double zoom = getZoom(screen);
        // The same side is used on both axes, at 80% of the screen height times the zoom; height
        // 240 at zoom 2 gives 384.
        return screen.height * 0.8D * zoom;
    }

    /** Draws the off-hand ink item beside the mouse as a hint */
    private static void renderInkCursor(GuiGraphics graphics, double mouseX, double mouseY) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        ItemStack ink = findInkStack(player);
        if (ink.isEmpty()) {
            return;
        }
        // The 16-pixel item scaled 1.5 is 24 pixels, and moving up by that size puts its
        // bottom-left corner at the pointer; depth 700 keeps it above everything else.
        float scale = 1.5F;
        float size = 16.0F * scale;
        graphics.pose().pushPose();
        graphics.pose().translate((float) mouseX, (float) mouseY - size, 700);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.renderItem(ink, 0, 0);
        graphics.pose().popPose();
    }

    /** Works out the magnifier icon's size from the photo's zoom */
    private static int currentIconSize(PhotographScreen screen) {
        // Without a screen the size is the zoom-1 value, 96.
        if (screen == null) {
            return (int) Math.round(BASE_ICON_SIZE * MAGNIFIER_BASE_SCALE);
        }
        double zoom = getZoom(screen);
        // Side scales with zoom, is truncated, and never drops below 32; zoom 0.25 gives 24, which
        // becomes 32.
        return (int) Math.max(32, BASE_ICON_SIZE * MAGNIFIER_BASE_SCALE * zoom);
    }

    /** Tells whether the player may draw on the open photograph */
    private static boolean canDraw(Player player, PhotographScreen screen) {
        // Drawing needs a photograph in the main hand, ink in the off hand, and the held stack
        // identical to the one shown, so a shown photograph that differs from the held one can't
        // be drawn on.
        if (!(player.getMainHandItem().getItem() instanceof PhotographItem)) {
            return false;
        }
        if (!getInkProperties(player).isValid()) {
            return false;
        }
        ItemStack current = screen.getCurrentPhotograph().getItemStack();
        return ItemStack.isSameItemSameComponents(player.getMainHandItem(), current);
    }

    /** Tells whether the player holds a magnifier */
    private static boolean hasMagnifier(Player player) {
        // A magnifier in either hand enables the lens.
        return player.getMainHandItem().is(ExposuredetectiveModItems.MAGNIFIER.get())
                || player.getOffhandItem().is(ExposuredetectiveModItems.MAGNIFIER.get());
    }

    /** Syncs the tracked stack and checks whether the stored mark count has changed */
    private static void updateTracking(ItemStack stack) {
        // With no photograph shown, all tracking, pending marks and previews are cleared.
        if (stack.isEmpty()) {
            trackedStack = ItemStack.EMPTY;
            lastKnownServerCount = 0;
            pendingPoints.clear();
            transientMarks.clear();
            return;
        }

        // A changed photograph, or changed components other than its ink, resets tracking and drops
        // local previews so marks from one photograph never show on another.
        boolean same = !trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(
                InvisibleInkData.withoutMarks(trackedStack), InvisibleInkData.withoutMarks(stack));

        // Marks are stripped from both stacks before comparing, so a change only in the ink keeps
        // tracking alive while any other difference counts as a different photograph.
        int serverCount = InvisibleInkData.count(stack);
        if (!same) {
            trackedStack = stack.copy();
            lastKnownServerCount = serverCount;
            pendingPoints.clear();
            transientMarks.clear();
            return;
        }

        // Same photograph but a new stored count: the stored list changed, so pending marks are
        // dropped; previews stay so their fade continues.
        if (serverCount != lastKnownServerCount) {
            lastKnownServerCount = serverCount;
            // Refreshing the copy keeps the exact comparisons in collectMarks and submitInkPoint
            // matching the updated stack.
            trackedStack = stack.copy();
            pendingPoints.clear();
        }
    }

    /** Clears the local state, so nothing leaks from one photograph to another */
    private static void resetState() {
        drawing = false;
        draggingMagnifier = false;
        lastDrawPoint = null;
        trackedStack = ItemStack.EMPTY;
        pendingPoints.clear();
        transientMarks.clear();
        lastKnownServerCount = 0;
        // NaN sends the magnifier back to its default spot the next time it is shown.
        magnifierX = Double.NaN;
        magnifierY = Double.NaN;
    }

    /** Clamps a value to a range */
    private static double clamp(double value, double min, double max) {
        // When min exceeds max, min wins.
        return Math.max(min, Math.min(max, value));
    }

    // Reflection handles to access Exposure internals
    private static final Field X_FIELD = findField("x");
    /**
     * Resolved during class initialization, so a missing field fails the first use of this class.
     */
    private static final Field Y_FIELD = findField("y");
    private static final Field ZOOM_FIELD = findField("zoom");

    /**
     * Looks only at fields declared by PhotographScreen itself, not its superclasses, and
     * setAccessible opens private ones for reading.
     */
    private static Field findField(String name) {
        try {
            Field field = PhotographScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to access PhotographScreen field: " + name, e);
        }
    }

    private static float getOffsetX(PhotographScreen screen) {
        try {
            // If access fails the offset falls back to 0, which centres the photo in conversions.
            return X_FIELD.getFloat(screen);
        } catch (IllegalAccessException e) {
            return 0.0F;
        }
    }

    private static float getOffsetY(PhotographScreen screen) {
        try {
            return Y_FIELD.getFloat(screen);
        } catch (IllegalAccessException e) {
            return 0.0F;
        }
    }

    private static double getZoom(PhotographScreen screen) {
        try {
            SteppedZoom zoom = (SteppedZoom) ZOOM_FIELD.get(screen);
            // A null zoom object or failed access counts as zoom 1.
            return zoom != null ? zoom.get() : 1.0D;
        } catch (IllegalAccessException e) {
            return 1.0D;
        }
    }

    /**
     * Squared distance, so threshold checks compare against the squared limit without a square
     * root.
     */
    private static float distanceSq(Vec2 a, Vec2 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    /** Draws a square ink dot of the given radius */
    private static void drawPixel(GuiGraphics graphics, Vec2 screenPos, double radius, int color) {
        // Each edge is rounded on its own; for example centre (100.4, 50) with radius 2 spans x 98
        // to 102 and y 48 to 52.
        int left = (int) Math.round(screenPos.x - radius);
        int top = (int) Math.round(screenPos.y - radius);
        int right = (int) Math.round(screenPos.x + radius);
        int bottom = (int) Math.round(screenPos.y + radius);
        graphics.fill(left, top, right, bottom, color);
    }

    /** Merges the marks stored on the item with the pending local marks */
    private static List<InkRenderMark> collectMarks(ItemStack stack) {
        if (stack.isEmpty()) {
            return Collections.emptyList();
        }

        List<InvisibleInkData.InkMark> stored = InvisibleInkData.getMarks(stack);
        // Stored marks come first and pending ones after, so pending dots are drawn on top.
        List<InkRenderMark> marks = new ArrayList<>(stored.size() + pendingPoints.size());
        for (InvisibleInkData.InkMark mark : stored) {
            marks.add(new InkRenderMark(mark.uv(), mark.color(), mark.alwaysVisible()));
        }

        // Pending marks are added only when the stack matches the tracked copy, so they never
        // appear on another photograph.
        if (!trackedStack.isEmpty() && ItemStack.isSameItemSameComponents(stack, trackedStack)) {
            for (ClientInkMark pending : pendingPoints) {
                marks.add(new InkRenderMark(pending.uv(), pending.color(), pending.alwaysVisible()));
            }
        }

        return marks;
    }

    /** Reads the ink properties from the off hand, or EMPTY when there is no ink */
    private static InkProperties getInkProperties(Player player) {
        ItemStack stack = player.getOffhandItem();
        // Only the off hand is read; colour and visibility come from the item type, not the stack.
        if (stack.getItem() instanceof InkItem ink) {
            return new InkProperties(stack, ink.getColor(), ink.isAlwaysVisible());
        }
        // EMPTY has an empty stack, so isValid returns false.
        return InkProperties.EMPTY;
    }

    /** Finds the ink item shown at the cursor (only the off hand is searched) */
    private static ItemStack findInkStack(Player player) {
        ItemStack offhand = player.getOffhandItem();
        // Like getInkProperties, this looks at the off hand only; main-hand ink shows no cursor.
        if (offhand.getItem() instanceof InkItem) {
            return offhand;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Common shape used for rendering both stored and pending marks.
     */
    private record InkRenderMark(Vec2 uv, int color, boolean alwaysVisible) {
    }

    /**
     * A pending local mark, kept until the stored count on the tracked stack changes.
     */
    private record ClientInkMark(Vec2 uv, int color, boolean alwaysVisible) {
    }

    /**
     * A preview dot; createdAt is wall-clock milliseconds, compared with TRANSIENT_DURATION_MS.
     */
    private record TransientInk(Vec2 uv, int color, long createdAt) {
    }

    /**
     * The stack is kept only so isValid can tell real ink from EMPTY.
     */
    private record InkProperties(ItemStack stack, int color, boolean alwaysVisible) {
        private static final InkProperties EMPTY = new InkProperties(ItemStack.EMPTY, 0, false);

        boolean isValid() {
            return !stack.isEmpty();
        }
    }
}
