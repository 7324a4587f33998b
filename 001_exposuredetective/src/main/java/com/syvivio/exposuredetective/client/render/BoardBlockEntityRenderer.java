/*
 * Draws what a board block holds: each filled slot gets a photograph image, a frame overlay and
 * its always-visible ink dots, then a pin, and red strings run to linked slots on this board or on
 * other boards. render lays out the slots in a block frame turned to the board's FACING, then pops
 * that frame so pins and strings can work in world coordinates. getAnchor rebuilds the slot
 * transform from scratch, so its chain of translate, rotate and scale steps must stay in step with
 * render and renderSlot, or pins and strings drift off the photographs. Pins and strings use
 * full-bright light, while the photo layers use the light passed in.
 */
package com.syvivio.exposuredetective.client.render;

import com.syvivio.exposuredetective.block.BoardBlock;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.util.InvisibleInkData;
import com.syvivio.exposuredetective.util.PhotographCoordinates;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.mortuusars.exposure.ExposureClient;
import io.github.mortuusars.exposure.client.render.texture.TextureRenderer;
import io.github.mortuusars.exposure.world.item.AgedPhotographItem;
import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Holds no state of its own; every size and position is worked out again from the constants below
 * on each frame.
 */
public class BoardBlockEntityRenderer implements BlockEntityRenderer<BoardBlockEntity> {
    /**
     * Slots map row-major onto this many columns, so slot 4 is row 1, column 1, the centre cell of
     * a 3 by 3 board.
     */
    private static final int GRID_SIZE = 3;
    /**
     * Border on each side of the unit face; with two margins the grid spans 1 − 0.125 = 0.875, so
     * each cell is about 0.2917.
     */
    private static final float BOARD_MARGIN = 0.0625f;
    /**
     * render and getAnchor both push along Z by this depth plus SURFACE_CLEARANCE, 0.0630 in
     * total, to reach the board face.
     */
    private static final float BOARD_SURFACE = 0.0625f;
    private static final float SURFACE_CLEARANCE = 0.0005f;
    /**
     * The frame is the cell minus 1/32, about 0.2604; taking off both insets gives about 0.2370;
     * PHOTO_SIZE_SCALE then brings the photo to about 0.2228.
     */
    private static final float SLOT_PADDING = 0.03125f;
    private static final float PHOTO_TEXTURE_INSET = 0.015625f;
    private static final float PHOTO_EXTRA_INSET = 0.0078125f;
    /**
     * The X half-turn in renderSlot flips Z, so negative offsets end up toward +Z of the board
     * frame: ink at 0.006, photo at 0.003, overlay at 0.
     */
    private static final float PHOTO_LAYER_OFFSET = -0.003f;
    private static final float OVERLAY_LAYER_OFFSET = 0.0f;
    private static final float INK_LAYER_OFFSET = -0.006f;
    /**
     * Anchors are pushed this far along the world surface normal, so the strings float just off
     * the overlay.
     */
    private static final float STRING_LAYER_OFFSET = 0.01f;
    /**
     * Side of each square string segment, and also the step between segment centres.
     */
    private static final float STRING_PIXEL = 0.03125f;
    private static final float PHOTO_SIZE_SCALE = 0.94f;
    /**
     * Below this, a length or squared length counts as zero and the code takes a fallback.
     */
    private static final double VECTOR_EPSILON = 1.0e-6;
    private static final ResourceLocation OVERLAY_PHOTOGRAPH = ResourceLocation.fromNamespaceAndPath("exposure", "textures/photograph/photograph.png");
    private static final ResourceLocation OVERLAY_AGED = ResourceLocation.fromNamespaceAndPath("exposure", "textures/photograph/aged_photograph.png");
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
    private static final ResourceLocation PIN_TEXTURE = ResourceLocation.fromNamespaceAndPath("exposuredetective", "textures/block/pin.png");
    /**
     * Block units per model pixel, so a 16-pixel pin model spans 0.4 blocks.
     */
    private static final float PIN_MODEL_SCALE = 0.025f;

    public BoardBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BoardBlockEntity board, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (board == null || board.isRemoved()) {
            return;
        }
        Direction dir = board.getBlockState().getValue(BoardBlock.FACING);
        poseStack.pushPose();
        // The facing turn happens first, so the Z push below is along the board's own depth axis
        // whatever way it faces.
        orientToFacing(poseStack, dir);
        poseStack.translate(0.0, 0.0, BOARD_SURFACE + SURFACE_CLEARANCE);

        // Empty stacks are skipped, so an empty slot draws nothing, not even a frame.
        for (int i = 0; i < board.getContainerSize(); ++i) {
            ItemStack stack = board.getItem(i);
            if (stack.isEmpty()) continue;
            renderSlot(board, stack, i, poseStack, buffer, light, overlay);
        }

        // The facing frame is popped first because renderConnections takes world positions from
        // getAnchor, which already include the facing turn.
        poseStack.popPose();
        renderConnections(board, poseStack, buffer);
    }

    private void orientToFacing(PoseStack poseStack, Direction facing) {
        poseStack.translate(0.5, 0.5, 0.5);
        // Turning about the block centre keeps the board inside its own block space for every
        // facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    private void renderSlot(BoardBlockEntity board, ItemStack stack, int slot, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // Worked example for slot 5: row 1, column 2, startX = 0.0625 + 2 × 0.2917 ≈ 0.6458,
        // startY ≈ 0.3542, so the centre is at x ≈ 0.7917 and y = 1 − 0.5 = 0.5.
        int row = slot / GRID_SIZE;
        int col = slot % GRID_SIZE;
        float cellSize = (1.0f - BOARD_MARGIN * 2.0f) / GRID_SIZE;
        // The 0.01 floor keeps the sizes positive if the padding or insets ever grow past the cell
        // size.
        float frameSize = Math.max(cellSize - SLOT_PADDING, 0.01f);
        float innerSize = Math.max(frameSize - PHOTO_TEXTURE_INSET - PHOTO_EXTRA_INSET, 0.01f);
        float photoSize = innerSize * PHOTO_SIZE_SCALE;
        float startX = BOARD_MARGIN + (float)col * cellSize;
        float startY = BOARD_MARGIN + (float)row * cellSize;
        float rotation = board.getRotation(slot);
        poseStack.pushPose();
        // Using 1 − y puts row 0 at the top of the face, the largest Y.
        poseStack.translate(startX + cellSize / 2.0f, 1.0f - (startY + cellSize / 2.0f), 0.0f);
        // This half-turn flips both Y and Z of the slot frame; the layer offsets and getAnchor
        // both rely on the flip.
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0f));
        // The slot's stored rotation, in degrees, spins all three layers together about the slot
        // centre.
        poseStack.mulPose(Axis.ZP.rotationDegrees(rotation));
        // Photo and ink are drawn at photoSize, while the overlay takes the larger frameSize, so
        // the frame shows as a border around the image.
        renderPhotographLayer(stack, poseStack, buffer, light, photoSize);
        renderOverlayLayer(stack, poseStack, buffer, light, frameSize);
        renderInkLayer(stack, poseStack, buffer, light, photoSize);
        poseStack.popPose();
    }

    private void renderPhotographLayer(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light, float innerSize) {
        // Only photograph items get an image; other items can still get an ink layer.
        if (!(stack.getItem() instanceof PhotographItem)) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0, 0.0, PHOTO_LAYER_OFFSET);
        // After the scale, the −0.5 shift centres the unit square (0,0)–(1,1) on the slot with a
        // side of innerSize.
        poseStack.scale(innerSize, innerSize, 1.0f);
        poseStack.translate(-0.5f, -0.5f, 0.0f);
        ExposureClient.photographRenderer().render(stack, false, false, poseStack, buffer, light);
        poseStack.popPose();
    }

    private void renderOverlayLayer(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light, float frameSize) {
        ResourceLocation overlay = this.getOverlay(stack);
        if (overlay == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0, 0.0, OVERLAY_LAYER_OFFSET);
        poseStack.scale(frameSize, frameSize, 1.0f);
        poseStack.translate(-0.5f, -0.5f, 0.0f);
        // Full white tint and alpha leave the overlay texture's own colours unchanged.
        TextureRenderer.render(poseStack, buffer, overlay, light, 255, 255, 255, 255);
        poseStack.popPose();
    }

    private void renderInkLayer(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light, float innerSize) {
        // renderSlot already skips empty stacks, so this check only matters if another caller
        // passes one in.
        if (stack.isEmpty()) {
            return;
        }
        List<InvisibleInkData.InkMark> marks = InvisibleInkData.getMarks(stack);
        if (marks.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0, 0.0, INK_LAYER_OFFSET);
        poseStack.scale(innerSize, innerSize, 1.0f);
        poseStack.translate(-0.5f, -0.5f, 0.0f);
        PoseStack.Pose pose = poseStack.last();
        Matrix4f transform = pose.pose();
        // The white texture makes the vertex colour alone set each dot's colour.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(WHITE_TEXTURE));
        // Half of one photo pixel in unit-square space, so each dot covers exactly one image
        // pixel.
        float halfDot = 0.5f / PhotographCoordinates.PHOTO_PIXELS;
        for (InvisibleInkData.InkMark mark : marks) {
            // Marks not flagged alwaysVisible are skipped here.
            if (!mark.alwaysVisible()) {
                continue;
            }
            // Converts the mark's stored uv into the same unit-square space the photograph layer
            // fills.
            float x = PhotographCoordinates.toImageU(mark.uv().x);
            float y = PhotographCoordinates.toImageV(mark.uv().y);
            // The smaller y goes in as top and the larger as bottom, which matches the corner
            // order drawInkQuad emits.
            this.drawInkQuad(consumer, transform, x - halfDot, y - halfDot, x + halfDot, y + halfDot, mark.color(), light);
        }
        poseStack.popPose();
    }

    private void renderConnections(BoardBlockEntity board, PoseStack poseStack, MultiBufferSource buffer) {
        Level level = board.getLevel();
        if (level == null) {
            return;
        }
        // Same cell and frame sizes as renderSlot; getAnchor needs frameSize to find the frame
        // edge.
        float cellSize = (1.0f - BOARD_MARGIN * 2.0f) / GRID_SIZE;
        float frameSize = Math.max(cellSize - SLOT_PADDING, 0.01f);
        BlockPos boardPos = board.getBlockPos();
        poseStack.pushPose();
        // The renderer's pose starts at the board's corner, so moving back by the block position
        // lets the world coordinates from getAnchor be used as-is.
        poseStack.translate(-boardPos.getX(), -boardPos.getY(), -boardPos.getZ());
        // Full block and sky light, so pins and strings look the same in the dark.
        int packedLight = LightTexture.pack(15, 15);
        for (int slot = 0; slot < board.getContainerSize(); ++slot) {
            if (board.getItem(slot).isEmpty()) {
                continue;
            }
            AnchorPoint start = this.getAnchor(board, slot, frameSize);
            if (start == null) {
                continue;
            }
            // Every filled slot with an anchor gets a pin, whether or not it has any connections.
            this.renderPin(poseStack, buffer.getBuffer(RenderType.entityTranslucent(PIN_TEXTURE)), start, board, slot, packedLight);
            List<BoardBlockEntity.PhotoConnection> connections = board.getConnections(slot);
            for (BoardBlockEntity.PhotoConnection connection : connections) {
                // When a link is listed from both ends, only the end that compares lower draws it,
                // so the string is drawn once.
                if (!this.shouldRenderConnection(boardPos, slot, connection.pos(), connection.slot())) {
                    continue;
                }
                BoardBlockEntity other = this.getBoardEntity(level, connection.pos());
                // Links to a block that is no longer a board, or to a slot that has since been
                // emptied, are skipped without error.
                if (other == null || other.getItem(connection.slot()).isEmpty()) {
                    continue;
                }
                AnchorPoint end = this.getAnchor(other, connection.slot(), frameSize);
                if (end == null) {
                    continue;
                }
                // The buffer is fetched again here because renderPin's call switches the active
                // render type to the pin texture.
                VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(WHITE_TEXTURE));
                this.drawString(poseStack, consumer, start, end, packedLight);
            }
        }
        poseStack.popPose();
    }

    private void drawString(PoseStack poseStack, VertexConsumer consumer, AnchorPoint start, AnchorPoint end, int light) {
        Vec3 startPos = start.position();
        Vec3 endPos = end.position();
        Vec3 delta = endPos.subtract(startPos);
        double distance = delta.length();
        // Two anchors at the same point give no direction to normalise, so no string is drawn.
        if (distance < VECTOR_EPSILON) {
            return;
        }
        int[][] palette = new int[][]{
            {255, 65, 65},
            {223, 61, 61},
            {232, 50, 50}
        };
        // Worked example: a start at (1.0, 0.75, 0.75) sums to 2.5, and 2500 mod 3 = 1 picks (223,
        // 61, 61); floorMod keeps the index in 0–2 for negative sums.
        double sum = startPos.x + startPos.y + startPos.z;
        int index = Math.floorMod((int)(sum * 1000.0), palette.length);
        int[] color = palette[index];
        int red = color[0];
        int green = color[1];
        int blue = color[2];
        Vec3 direction = delta.normalize();
        Vec3 reference = start.normal().normalize();
        // The width axis lies in the board plane, across the string, so the segments face out
        // along the start board's normal.
        Vec3 lateral = reference.cross(direction);
        // If the string runs along the normal, the cross product vanishes and any vector
        // orthogonal to the normal is used.
        if (lateral.lengthSqr() < VECTOR_EPSILON) {
            lateral = this.orthogonalVector(reference);
        }
        lateral = lateral.normalize();
        Vec3 step = direction.scale(STRING_PIXEL);
        // Worked example: a distance of 0.1 gives ceil(0.1 / 0.03125) = ceil(3.2) = 4 segments,
        // centred at 0, 0.03125, 0.0625 and 0.09375 from the start.
        int pixels = Math.max(1, (int)Math.ceil(distance / (double)STRING_PIXEL));
        Vec3 cursor = startPos;
        PoseStack.Pose pose = poseStack.last();
        // Each segment is a full square centred on the cursor, so the chain reaches half a segment
        // past both the first and the last centre.
        for (int i = 0; i < pixels; ++i) {
            this.renderPixel(pose, consumer, cursor, direction, lateral, reference, light, red, green, blue);
            cursor = cursor.add(step);
        }
    }

    private void renderPixel(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 direction, Vec3 lateral, Vec3 reference, int light, int red, int green, int blue) {
        Vec3 forward = direction.scale(STRING_PIXEL / 2.0);
        Vec3 side = lateral.scale(STRING_PIXEL / 2.0);
        Vec3 corner0 = center.subtract(forward).subtract(side);
        Vec3 corner1 = center.add(forward).subtract(side);
        Vec3 corner2 = center.add(forward).add(side);
        Vec3 corner3 = center.subtract(forward).add(side);
        this.emitQuad(consumer, pose, corner0, corner1, corner2, corner3, reference, light, red, green, blue);
        // The second quad repeats the first with its corners reversed and the normal negated, so
        // the back side gets its own facing and normal.
        this.emitQuad(consumer, pose, corner3, corner2, corner1, corner0, reference.scale(-1.0), light, red, green, blue);
    }

    private void emitQuad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 corner0, Vec3 corner1, Vec3 corner2, Vec3 corner3, Vec3 normal, int light, int red, int green, int blue) {
        // The UVs span the whole texture; with the white texture, only the vertex colour shows.
        this.emitVertex(consumer, pose, corner0, normal, light, 0.0f, 0.0f, red, green, blue);
        this.emitVertex(consumer, pose, corner1, normal, light, 1.0f, 0.0f, red, green, blue);
        this.emitVertex(consumer, pose, corner2, normal, light, 1.0f, 1.0f, red, green, blue);
        this.emitVertex(consumer, pose, corner3, normal, light, 0.0f, 1.0f, red, green, blue);
    }

    private void emitVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, Vec3 normal, int light, float u, float v, int red, int green, int blue) {
        consumer.addVertex(pose, (float)position.x, (float)position.y, (float)position.z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(pose, (float)normal.x, (float)normal.y, (float)normal.z);
    }

    private Vec3 orthogonalVector(Vec3 direction) {
        // The reference axis is X unless the input already leans toward X, then Y, so the cross
        // product is rarely near zero.
        Vec3 ref = Math.abs(direction.x) < 0.5 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 ortho = direction.cross(ref);
        // If the first choice still gives a near-zero cross product, the Z axis is used instead.
        if (ortho.lengthSqr() < VECTOR_EPSILON) {
            ref = new Vec3(0.0, 0.0, 1.0);
            ortho = direction.cross(ref);
        }
        return ortho.normalize();
    }

    private void drawInkQuad(VertexConsumer consumer, Matrix4f transform, float left, float top, float right, float bottom, int color, int light) {
        // The colour is read as packed ARGB. Overlay (0, 10) is the game's no-overlay; (0, 0)
        // would tint the dots red as if hurt.
        int alpha = color >> 24 & 0xFF;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        // Corners go left-bottom, right-bottom, right-top, left-top; the normal here is passed raw
        // and is not sent through the pose.
        consumer.addVertex(transform, left, bottom, 0.0f)
                .setColor(red, green, blue, alpha)
                .setUv(0.0f, 0.0f)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(0.0f, 0.0f, 1.0f);
        consumer.addVertex(transform, right, bottom, 0.0f)
                .setColor(red, green, blue, alpha)
                .setUv(1.0f, 0.0f)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(0.0f, 0.0f, 1.0f);
        consumer.addVertex(transform, right, top, 0.0f)
                .setColor(red, green, blue, alpha)
                .setUv(1.0f, 1.0f)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(0.0f, 0.0f, 1.0f);
        consumer.addVertex(transform, left, top, 0.0f)
                .setColor(red, green, blue, alpha)
                .setUv(0.0f, 1.0f)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(0.0f, 0.0f, 1.0f);
    }

    private AnchorPoint getAnchor(BoardBlockEntity board, int slot, float frameSize) {
        Level level = board.getLevel();
        // A board not in a level gives no anchor, and the caller then skips both the pin and the
        // string.
        if (level == null) {
            return null;
        }
        // A fresh stack starting at the world origin, so the result comes out in world coordinates
        // and not relative to the camera.
        PoseStack pose = new PoseStack();
        BlockPos pos = board.getBlockPos();
        // This chain repeats render, renderSlot and renderOverlayLayer step for step, ending in
        // the overlay's unit square.
        pose.translate(pos.getX(), pos.getY(), pos.getZ());
        this.orientToFacing(pose, board.getBlockState().getValue(BoardBlock.FACING));
        pose.translate(0.0, 0.0, BOARD_SURFACE + SURFACE_CLEARANCE);
        float cellSize = (1.0f - BOARD_MARGIN * 2.0f) / GRID_SIZE;
        float cellX = BOARD_MARGIN + (float)(slot % GRID_SIZE) * cellSize;
        float cellY = BOARD_MARGIN + (float)(slot / GRID_SIZE) * cellSize;
        pose.translate(cellX + cellSize / 2.0f, 1.0f - (cellY + cellSize / 2.0f), 0.0f);
        pose.mulPose(Axis.XP.rotationDegrees(180.0f));
        pose.mulPose(Axis.ZP.rotationDegrees(board.getRotation(slot)));
        pose.translate(0.0, 0.0, OVERLAY_LAYER_OFFSET);
        pose.scale(frameSize, frameSize, 1.0f);
        pose.translate(-0.5f, -0.5f, 0.0f);
        // Worked example for slot 4 with rotation 0: (0.5, 0) shifts to (0, −0.5), scales to (0,
        // −0.1302), flips to (0, 0.1302), then lands at (0.5, 0.6302, 0.063) in the board frame,
        // the middle of the frame's top edge.
        Vector4f local = new Vector4f(0.5f, 0.0f, 0.0f, 1.0f);
        local.mul(pose.last().pose());
        Vec3 normal = this.getSurfaceNormal(board);
        // The offset follows the block's facing normal, not the photo's own rotated axes.
        Vec3 world = new Vec3(local.x(), local.y(), local.z()).add(normal.scale(STRING_LAYER_OFFSET));
        return new AnchorPoint(world, normal);
    }

    private Vec3 getSurfaceNormal(BoardBlockEntity board) {
        BlockState state = board.getBlockState();
        // A null state falls back to NORTH, so the result is always a usable direction.
        Direction facing = state != null ? state.getValue(BoardBlock.FACING) : Direction.NORTH;
        Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
        double length = normal.length();
        // A zero-length normal returns Vec3.ZERO and not a division by zero.
        if (length < VECTOR_EPSILON) {
            return Vec3.ZERO;
        }
        return normal.scale(1.0 / length);
    }

    private boolean shouldRenderConnection(BlockPos current, int slot, BlockPos other, int otherSlot) {
        // Any consistent total order works here; on the same board, for example, a link between
        // slots 2 and 7 is drawn only while handling slot 2.
        int posCompare = current.compareTo(other);
        if (posCompare < 0) {
            return true;
        }
        if (posCompare > 0) {
            return false;
        }
        return slot < otherSlot;
    }

    private BoardBlockEntity getBoardEntity(Level level, BlockPos pos) {
        // Returns null when the position holds no block entity or holds a different kind.
        return level.getBlockEntity(pos) instanceof BoardBlockEntity board ? board : null;
    }

    private ResourceLocation getOverlay(ItemStack stack) {
        // Aged is checked first, so an aged item gets the aged frame even if it would also pass
        // the plain photograph test.
        if (stack.getItem() instanceof AgedPhotographItem) {
            return OVERLAY_AGED;
        }
        if (stack.getItem() instanceof PhotographItem) {
            return OVERLAY_PHOTOGRAPH;
        }
        return null;
    }

    private void renderPin(PoseStack poseStack, VertexConsumer consumer, AnchorPoint anchor, BoardBlockEntity board, int slot, int light) {
        Vec3 pos = anchor.position();
        Vec3 normal = anchor.normal();
        Direction facing = board.getBlockState().getValue(BoardBlock.FACING);
        float photoRotation = board.getRotation(slot);
        poseStack.pushPose();
        poseStack.translate(pos.x, pos.y, pos.z);
        // A further small push along the normal lifts the pin above the string, which sits exactly
        // at the anchor.
        double nudge = 0.002f;
        poseStack.translate(normal.x * nudge, normal.y * nudge, normal.z * nudge);
        poseStack.mulPose(createPinRotation(facing, normal, photoRotation));
        poseStack.scale(PIN_MODEL_SCALE, PIN_MODEL_SCALE, PIN_MODEL_SCALE);
        // Moving by −8 in model pixels puts the model's centre column (8, y, 8) on the anchor.
        poseStack.translate(-8.0f, 0.0f, -8.0f);
        // The shaft is two crossed planes, each 1.5 pixels wide and 2 high, and the head is a flat
        // 2 by 2 square on top at y = 2.
        this.renderPinVertical(poseStack, consumer, 8.0f, 0.0f, 7.25f, 8.0f, 2.0f, 8.75f, light);
        this.renderPinHorizontal(poseStack, consumer, 7.25f, 0.0f, 8.0f, 8.75f, 2.0f, 8.0f, light);
        this.renderPinHead(poseStack, consumer, 7.0f, 2.0f, 7.0f, 9.0f, 2.0f, 9.0f, light);
        poseStack.popPose();
    }

    private static Quaternionf createPinRotation(Direction facing, Vec3 normal, float photoRotation) {
        Vector3f targetNormal = new Vector3f((float) normal.x, (float) normal.y, (float) normal.z);
        // A zero normal gives the identity rotation, leaving the pin in its model orientation.
        if (targetNormal.lengthSquared() < 1.0e-6f) {
            return new Quaternionf();
        }
        targetNormal.normalize();

        // Direction the pin head should point toward for each board facing
        Vector3f fallbackUp = switch (facing) {
            case NORTH -> new Vector3f(0.0f, -1.0f, 0.0f);
            case SOUTH -> new Vector3f(0.0f, 1.0f, 0.0f);
            case EAST -> new Vector3f(0.0f, 0.0f, -1.0f);
            case WEST -> new Vector3f(0.0f, 0.0f, 1.0f);
            // Any other facing takes the same up vector as NORTH.
            default -> new Vector3f(0.0f, -1.0f, 0.0f);
        };
        Vector3f desiredUp = new Vector3f(fallbackUp);
        float dotUp = desiredUp.dot(targetNormal);
        // Takes out the part along the normal so the up vector lies in the board plane; for a
        // normal of (0, 0, −1), (0, −1, 0) has no such part and stays unchanged.
        desiredUp.sub(new Vector3f(targetNormal).mul(dotUp));
        // If the chosen up was parallel to the normal, nothing is left, so world X is used.
        if (desiredUp.lengthSquared() < 1.0e-6f) {
            desiredUp.set(1.0f, 0.0f, 0.0f);
        }
        desiredUp.normalize();

        // Base orientation: make +Z align with the normal
        Quaternionf base = new Quaternionf().rotationTo(new Vector3f(0.0f, 0.0f, 1.0f), targetNormal);
        // A −90° turn about X, folded into base by the multiply below.
        Quaternionf modelFix = new Quaternionf().rotateX((float)Math.toRadians(-90.0));
        // Combine: align local Z to normal, then apply the model correction
        Quaternionf rotated = base.mul(modelFix);

        // Model head points along -Y; rotate it by the combined rotation
        Vector3f currentUp = new Vector3f(0.0f, -1.0f, 0.0f);
        // Finds where the model's head direction ends up under the rotation built so far, so the
        // next step can line it up.
        currentUp.rotate(rotated);

        // Rotate to make pin's up align with desired surface up
        Quaternionf align = new Quaternionf().rotationTo(currentUp, desiredUp);
        // Multiplying on the left applies align after the existing rotation, turning the
        // already-placed pin about its new orientation.
        rotated = align.mul(rotated);

        // Finally, turn the pin around the normal by the negated photograph rotation
        rotated.rotateAxis((float) Math.toRadians(-photoRotation), targetNormal);
        return rotated;
    }

    // Draws a cuboid in model pixel coordinates
    private void renderPinVertical(PoseStack poseStack, VertexConsumer consumer, float px0, float py0, float pz0, float px1, float py1, float pz1, int light) {
        // The same pose is used for all faces, so the corners are in model pixels and the stack's
        // scale takes them to block units.
        PoseStack.Pose pose = poseStack.last();
        // Eight corners of the cuboid in model units
        Vec3 c000 = new Vec3(px0, py0, pz0);
        Vec3 c100 = new Vec3(px1, py0, pz0);
        Vec3 c110 = new Vec3(px1, py1, pz0);
        Vec3 c010 = new Vec3(px0, py1, pz0);
        Vec3 c001 = new Vec3(px0, py0, pz1);
        Vec3 c101 = new Vec3(px1, py0, pz1);
        Vec3 c111 = new Vec3(px1, py1, pz1);
        Vec3 c011 = new Vec3(px0, py1, pz1);

        // Z faces
        float u0 = 0f, v0 = 0f, u1 = 0f, v1 = 2f;
        // With px0 equal to px1, the ±Z and ±Y faces have no area; only the ±X faces show, using
        // texture pixels 2–4 by 0–2.
        emitPinQuad(consumer, pose, c000, c100, c110, c010, new Vec3(0, 0, -1), light, u0, v0, u1, v1); // -Z
        emitPinQuad(consumer, pose, c101, c001, c011, c111, new Vec3(0, 0, 1), light, u0, v0, u1, v1);  // +Z
        // X faces
        u0 = 2f; v0 = 0f; u1 = 4f; v1 = 2f;
        emitPinQuad(consumer, pose, c100, c101, c111, c110, new Vec3(1, 0, 0), light, u0, v0, u1, v1);  // +X
        emitPinQuad(consumer, pose, c001, c000, c010, c011, new Vec3(-1, 0, 0), light, u0, v0, u1, v1); // -X
        // Top/Bottom faces
        u0 = 0f; v0 = 0f; u1 = 0f; v1 = 1.5f;
        emitPinQuad(consumer, pose, c010, c110, c111, c011, new Vec3(0, 1, 0), light, u0, v0, u1, v1);  // +Y
        emitPinQuad(consumer, pose, c100, c000, c001, c101, new Vec3(0, -1, 0), light, u0, v0, u1, v1); // -Y
    }

    // Draws the crosswise cuboid of the pin shaft in model pixel coordinates
    private void renderPinHorizontal(PoseStack poseStack, VertexConsumer consumer, float px0, float py0, float pz0, float px1, float py1, float pz1, int light) {
        PoseStack.Pose pose = poseStack.last();
        // Eight corners
        Vec3 c000 = new Vec3(px0, py0, pz0);
        Vec3 c100 = new Vec3(px1, py0, pz0);
        Vec3 c110 = new Vec3(px1, py1, pz0);
        Vec3 c010 = new Vec3(px0, py1, pz0);
        Vec3 c001 = new Vec3(px0, py0, pz1);
        Vec3 c101 = new Vec3(px1, py0, pz1);
        Vec3 c111 = new Vec3(px1, py1, pz1);
        Vec3 c011 = new Vec3(px0, py1, pz1);

        // Z faces
        float u0 = 2f, v0 = 0f, u1 = 4f, v1 = 2f;
        // With pz0 equal to pz1, only the ±Z faces have area, and they use the same 2–4 by 0–2
        // texture patch as the other plane.
        emitPinQuad(consumer, pose, c000, c100, c110, c010, new Vec3(0, 0, -1), light, u0, v0, u1, v1); // -Z
        emitPinQuad(consumer, pose, c101, c001, c011, c111, new Vec3(0, 0, 1), light, u0, v0, u1, v1);  // +Z
        // X faces
        u0 = 0f; v0 = 0f; u1 = 0f; v1 = 2f;
        emitPinQuad(consumer, pose, c100, c101, c111, c110, new Vec3(1, 0, 0), light, u0, v0, u1, v1);  // +X
        emitPinQuad(consumer, pose, c001, c000, c010, c011, new Vec3(-1, 0, 0), light, u0, v0, u1, v1); // -X
        // Top/Bottom faces
        u0 = 0f; v0 = 0f; u1 = 1.5f; v1 = 0f;
        emitPinQuad(consumer, pose, c010, c110, c111, c011, new Vec3(0, 1, 0), light, u0, v0, u1, v1);  // +Y
        emitPinQuad(consumer, pose, c100, c000, c001, c101, new Vec3(0, -1, 0), light, u0, v0, u1, v1); // -Y
    }

    // Renders the thumbtack head from model pixels
    private void renderPinHead(PoseStack poseStack, VertexConsumer consumer, float px0, float py0, float pz0, float px1, float py1, float pz1, int light) {
        PoseStack.Pose pose = poseStack.last();
        // With py0 equal to py1, all four corners lie in one plane, giving a flat square with no
        // sides.
        Vec3 c00 = new Vec3(px0, py0, pz0);
        Vec3 c10 = new Vec3(px1, py0, pz0);
        Vec3 c11 = new Vec3(px1, py0, pz1);
        Vec3 c01 = new Vec3(px0, py0, pz1);

        // Top/Bottom faces only
        float u0 = 0f, v0 = 0f, u1 = 2f, v1 = 2f;
        emitPinQuad(consumer, pose, c00, c10, c11, c01, new Vec3(0, 1, 0), light, u0, v0, u1, v1);  // +Y
        // The second face repeats the corners in reverse with the normal flipped, giving the head
        // an underside.
        emitPinQuad(consumer, pose, c01, c11, c10, c00, new Vec3(0, -1, 0), light, u0, v0, u1, v1); // -Y
    }

    private void emitPinQuad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 corner0, Vec3 corner1, Vec3 corner2, Vec3 corner3, Vec3 normal, int light, float uMin, float vMin, float uMax, float vMax) {
        // Texture coordinates are given in pixels of a 16-pixel texture; for example, u from 2 to
        // 4 becomes 0.125 to 0.25.
        float u0 = uMin / 16.0f;
        float v0 = vMin / 16.0f;
        float u1 = uMax / 16.0f;
        float v1 = vMax / 16.0f;
        this.emitPinVertex(consumer, pose, corner0, normal, light, u0, v0);
        this.emitPinVertex(consumer, pose, corner1, normal, light, u1, v0);
        this.emitPinVertex(consumer, pose, corner2, normal, light, u1, v1);
        this.emitPinVertex(consumer, pose, corner3, normal, light, u0, v1);
    }

    private void emitPinVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, Vec3 normal, int light, float u, float v) {
        // A white vertex colour shows the pin texture unchanged.
        consumer.addVertex(pose, (float)position.x, (float)position.y, (float)position.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setUv1(0, 10)
                .setUv2(light & 0xFFFF, light >> 16)
                .setNormal(pose, (float)normal.x, (float)normal.y, (float)normal.z);
    }

    /**
     * A world position paired with the unit normal of its board face; drawString takes the start's
     * normal as its reference.
     */
    private record AnchorPoint(Vec3 position, Vec3 normal) {
    }
}
