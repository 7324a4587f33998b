/*
 * Draws a board block entity as a grid of photographs with strings between them. Each non-empty
 * slot gets three layers a fraction of a millimetre apart: the photo image, a frame overlay
 * texture and its always-visible ink dots. Red strings are then drawn between connected slots,
 * possibly on other boards, using anchors computed in world coordinates. renderSlot and getAnchor
 * rebuild the same slot transform from the shared constants, so any change to the layout must be
 * made in both.
 */
package com.syvivio.exposuredetective.client.render;

import com.syvivio.exposuredetective.block.BoardBlock;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;
import com.syvivio.exposuredetective.util.InvisibleInkData;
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
import org.joml.Vector4f;

public class BoardBlockEntityRenderer implements BlockEntityRenderer<BoardBlockEntity> {
	/**
	 * Number of columns; a slot index is split into row = slot / 3 and column = slot % 3, so slot
	 * 4 sits at row 1, column 1.
	 */
	private static final int GRID_SIZE = 3;
	private static final float BOARD_MARGIN = 1f / 16f;
	private static final float BOARD_SURFACE = 1f / 16f;
	/**
	 * Keeps the layers slightly off the board face at z = 1/16, so they do not depth-fight with
	 * the board model.
	 */
	private static final float SURFACE_CLEARANCE = 0.0005f;
	private static final float SLOT_PADDING = 1f / 32f;
	private static final float PHOTO_TEXTURE_INSET = 1f / 64f;
	private static final float PHOTO_EXTRA_INSET = 1f / 128f;
	/**
	 * Photo, overlay and ink offsets give each layer its own depth within a slot so they do not
	 * flicker against each other.
	 */
	private static final float PHOTO_LAYER_OFFSET = 0.0003f;
	private static final float OVERLAY_LAYER_OFFSET = 0.0004f;
	private static final float INK_LAYER_OFFSET = 0.0001f;
	private static final float STRING_LAYER_OFFSET = 0.0015f;
	/**
	 * Serves as both the string's width and the step between its squares, so the squares tile end
	 * to end.
	 */
	private static final float STRING_PIXEL = 1f / 16f;
	private static final float PHOTO_SIZE_SCALE = 0.94f;
	/**
	 * Threshold for treating a length or squared length as zero before normalizing.
	 */
	private static final double VECTOR_EPSILON = 1.0E-6;

	private static final ResourceLocation OVERLAY_PHOTOGRAPH = ResourceLocation
			.fromNamespaceAndPath("exposure", "textures/photograph/photograph.png");
	private static final ResourceLocation OVERLAY_AGED = ResourceLocation
			.fromNamespaceAndPath("exposure", "textures/photograph/aged_photograph.png");

	private static final ResourceLocation WHITE_TEXTURE = ResourceLocation
			.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

	public BoardBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(BoardBlockEntity blockEntity, float partialTick, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// A removed entity can still be handed to the renderer for a frame; it draws nothing.
		if (blockEntity == null || blockEntity.isRemoved())
			return;

		Direction facing = blockEntity.getBlockState().getValue(BoardBlock.FACING);

		poseStack.pushPose();
		orientToFacing(poseStack, facing);
		// Moves the origin onto the board face; all slot offsets below are measured from here.
		poseStack.translate(0, 0, BOARD_SURFACE + SURFACE_CLEARANCE);

		for (int i = 0; i < blockEntity.getContainerSize(); i++) {
			ItemStack stack = blockEntity.getItem(i);
			if (!stack.isEmpty())
				renderSlot(blockEntity, stack, i, poseStack, bufferSource, packedLight, packedOverlay);
		}
		// Connections are drawn after the pop because they need the unrotated block-relative
		// stack; they rebuild the facing rotation per anchor.
		poseStack.popPose();

		// Render connections (strings between pins)
		renderConnections(blockEntity, poseStack, bufferSource);
	}

	/**
	 * Rotates about the block centre by the facing's yaw, so the board face turns with the block
	 * while y stays vertical.
	 */
	private void orientToFacing(PoseStack poseStack, Direction facing) {
		poseStack.translate(0.5, 0.5, 0.5);
		poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
		poseStack.translate(-0.5, -0.5, -0.5);
	}

	private void renderSlot(BoardBlockEntity blockEntity, ItemStack stack, int slot, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// Worked layout: cellSize = (1 - 2/16) / 3 ≈ 0.2917, slotSize ≈ 0.2604, photoSize ≈
		// (0.2604 - 0.0234) × 0.94 ≈ 0.2228; slot 4 starts at x ≈ 0.3542, so its centre is (0.5,
		// 0.5).
		int row = slot / GRID_SIZE;
		int column = slot % GRID_SIZE;

		float cellSize = (1f - (2 * BOARD_MARGIN)) / GRID_SIZE;
		// The 0.01 floor keeps sizes positive if the padding constants are raised past the cell
		// size.
		float slotSize = Math.max(cellSize - SLOT_PADDING, 0.01f);
		float photoSize = Math.max(slotSize - (PHOTO_TEXTURE_INSET + PHOTO_EXTRA_INSET), 0.01f) * PHOTO_SIZE_SCALE;
		float startX = BOARD_MARGIN + column * cellSize;
		float startY = BOARD_MARGIN + row * cellSize;
		float rotation = blockEntity.getRotation(slot);

		poseStack.pushPose();
		// Board y is flipped (1 - y) so row 0 is the top row.
		poseStack.translate(startX + cellSize / 2f, 1f - (startY + cellSize / 2f), 0);
		// The half turn about X negates local y and z, so images run downward on the board and the
		// later positive layer offsets point the opposite way along z from the board offset.
		poseStack.mulPose(Axis.XP.rotationDegrees(180f));
		// Slot rotation is applied after centring, so each photo turns about its own cell centre.
		poseStack.mulPose(Axis.ZP.rotationDegrees(rotation));

		renderPhotographLayer(stack, poseStack, bufferSource, packedLight, photoSize);
		renderOverlayLayer(stack, poseStack, bufferSource, packedLight, slotSize);
		renderInkLayer(stack, poseStack, bufferSource, packedLight, photoSize);

		poseStack.popPose();
	}

	private void renderPhotographLayer(ItemStack stack, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, float size) {
		if (!(stack.getItem() instanceof PhotographItem))
			return;

		poseStack.pushPose();
		poseStack.translate(0, 0, PHOTO_LAYER_OFFSET);
		poseStack.scale(size, size, 1f);
		// Recentres the unit square the photo and overlay renderers draw into, so it is centred on
		// the cell.
		poseStack.translate(-0.5f, -0.5f, 0);

		ExposureClient.photographRenderer().render(stack, false, false, poseStack, bufferSource, packedLight);

		poseStack.popPose();
	}

	private void renderOverlayLayer(ItemStack stack, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight, float size) {
		ResourceLocation overlay = getOverlay(stack);
		if (overlay == null)
			return;

		poseStack.pushPose();
		poseStack.translate(0, 0, OVERLAY_LAYER_OFFSET);
		poseStack.scale(size, size, 1f);
		poseStack.translate(-0.5f, -0.5f, 0);

		// The overlay uses slotSize, larger than photoSize, so the frame texture surrounds the
		// photo.
		TextureRenderer.render(poseStack, bufferSource, overlay, packedLight, 0xFF, 0xFF, 0xFF, 0xFF);

		poseStack.popPose();
	}

	private void renderInkLayer(ItemStack stack, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
			float size) {
		if (stack.isEmpty())
			return;

		List<InvisibleInkData.InkMark> marks = InvisibleInkData.getMarks(stack);
		if (marks.isEmpty())
			return;

		poseStack.pushPose();
		poseStack.translate(0, 0, INK_LAYER_OFFSET);
		poseStack.scale(size, size, 1f);
		poseStack.translate(-0.5f, -0.5f, 0);

		PoseStack.Pose pose = poseStack.last();
		Matrix4f matrix = pose.pose();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE_TEXTURE));
		// Each dot is 0.04 of the photo's width, centred on the mark's uv in the 0..1 photo
		// square.
		float pixelSize = 0.04f;
		float inset = pixelSize / 2f;

		for (InvisibleInkData.InkMark mark : marks) {
			// Only marks flagged always visible are drawn on the board.
			if (!mark.alwaysVisible())
				continue;

			float minX = mark.uv().x - inset;
			float maxX = mark.uv().x + inset;
			float minY = mark.uv().y - inset;
			float maxY = mark.uv().y + inset;

			drawInkQuad(consumer, matrix, minX, minY, maxX, maxY, mark.color(), packedLight);
		}

		poseStack.popPose();
	}

	private void renderConnections(BoardBlockEntity blockEntity, PoseStack poseStack,
			MultiBufferSource bufferSource) {
		Level level = blockEntity.getLevel();
		if (level == null)
			return;

		float cellSize = (1f - (2 * BOARD_MARGIN)) / GRID_SIZE;
		float pinOverlay = Math.max(cellSize - SLOT_PADDING, 0.01f);

		BlockPos controller = blockEntity.getBlockPos();
		poseStack.pushPose();
		// Anchors are in absolute world coordinates, so subtracting the block's position maps them
		// back into this block's render frame.
		poseStack.translate(-controller.getX(), -controller.getY(), -controller.getZ());

		PoseStack.Pose pose = poseStack.last();
		VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucent(WHITE_TEXTURE));
		// Strings are drawn at full brightness regardless of the block's own light.
		int fullLight = LightTexture.pack(15, 15);

		for (int i = 0; i < blockEntity.getContainerSize(); i++) {
			if (blockEntity.getItem(i).isEmpty())
				continue;
			AnchorPoint start = getAnchor(blockEntity, i, pinOverlay);
			if (start == null)
				continue;
			for (BoardBlockEntity.PhotoConnection conn : blockEntity.getConnections(i)) {
				// A link is drawn only from the end that sorts lower by position, or by slot on
				// the same block, so a link recorded on both ends is drawn once; a slot linked to
				// itself is never drawn.
				if (!shouldRenderConnection(controller, i, conn.pos(), conn.slot()))
					continue;
				BoardBlockEntity other = getBoardEntity(level, conn.pos());
				// A link to an unloaded, replaced or emptied slot is skipped.
				if (other == null || other.getItem(conn.slot()).isEmpty())
					continue;
				AnchorPoint end = getAnchor(other, conn.slot(), pinOverlay);
				if (end == null)
					continue;
				drawString(pose, consumer, start, end, fullLight);
			}
		}

		poseStack.popPose();
	}

	private void drawString(PoseStack.Pose pose, VertexConsumer consumer, AnchorPoint start, AnchorPoint end,
			int packedLight) {
		Vec3 from = start.position();
		Vec3 to = end.position();
		Vec3 delta = to.subtract(from);
		double length = delta.length();
		if (length < VECTOR_EPSILON)
			return;

		Vec3 direction = delta.normalize();
		Vec3 normal = start.normal().normalize();
		// Find a perpendicular vector for width
		Vec3 right = normal.cross(direction);
		// Happens when the string runs along the face normal, where the cross product vanishes.
		if (right.lengthSqr() < VECTOR_EPSILON) {
			right = orthogonalVector(normal);
		}
		right = right.normalize();

		Vec3 stepVector = direction.scale(STRING_PIXEL);
		// E.g. a length of 0.5 gives ceil(0.5 × 16) = 8 squares, the first centred on the start
		// anchor.
		int segments = Math.max(1, (int) Math.ceil(length / STRING_PIXEL));
		Vec3 cursor = from;
		for (int i = 0; i < segments; i++) {
			renderPixel(pose, consumer, cursor, direction, right, normal, packedLight);
			cursor = cursor.add(stepVector);
		}
	}

	private void renderPixel(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 direction, Vec3 side,
			Vec3 face, int packedLight) {
		Vec3 forward = direction.scale(STRING_PIXEL * 0.5f);
		Vec3 lateral = side.scale(STRING_PIXEL * 0.5f);

		Vec3 p1 = center.subtract(forward).subtract(lateral);
		Vec3 p2 = center.add(forward).subtract(lateral);
		Vec3 p3 = center.add(forward).add(lateral);
		Vec3 p4 = center.subtract(forward).add(lateral);

		emitQuad(consumer, pose, p1, p2, p3, p4, face, packedLight);
		// The second quad reverses the winding and the normal so the square shows from both sides.
		emitQuad(consumer, pose, p4, p3, p2, p1, face.scale(-1), packedLight); // backside
	}

	private void emitQuad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4, Vec3 face,
			int packedLight) {
		emitVertex(consumer, pose, v1, face, packedLight, 0f, 0f);
		emitVertex(consumer, pose, v2, face, packedLight, 1f, 0f);
		emitVertex(consumer, pose, v3, face, packedLight, 1f, 1f);
		emitVertex(consumer, pose, v4, face, packedLight, 0f, 1f);
	}

	private void emitVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, Vec3 face, int packedLight,
			float u, float v) {
		// Strings are opaque red; the packed light is split into its low 16 bits (block light) and
		// high 16 bits (sky light) for UV2.
		consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
				.setColor(0xFF, 0, 0, 0xFF)
				.setUv(u, v)
				.setUv1(0, 10)
				.setUv2(packedLight & 0xFFFF, packedLight >> 16)
				.setNormal(pose, (float) face.x, (float) face.y, (float) face.z);
	}

	private Vec3 orthogonalVector(Vec3 normal) {
		// Find any reasonable orthogonal vector
		Vec3 axis = Math.abs(normal.x) < 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		Vec3 cross = normal.cross(axis);
		if (cross.lengthSqr() < VECTOR_EPSILON) {
			axis = new Vec3(0, 0, 1);
			cross = normal.cross(axis);
		}
		return cross.normalize();
	}

	private void drawInkQuad(VertexConsumer consumer, Matrix4f matrix, float minX, float minY, float maxX, float maxY,
			int color, int packedLight) {
		// color is read as ARGB, with alpha in the top byte. Overlay (0, 10) is the game's
		// no-overlay; (0, 0) would tint the dots red as if hurt.
		int a = (color >> 24) & 0xFF;
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;

		// Corners go top-left, top-right, bottom-right, bottom-left in local space, with a fixed
		// +z normal not transformed by the pose.
		consumer.addVertex(matrix, minX, maxY, 0f).setColor(r, g, b, a)
				.setUv(0f, 0f)
				.setUv1(0, 10)
				.setUv2(packedLight & 0xFFFF, packedLight >> 16)
				.setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, maxX, maxY, 0f).setColor(r, g, b, a)
				.setUv(1f, 0f)
				.setUv1(0, 10)
				.setUv2(packedLight & 0xFFFF, packedLight >> 16)
				.setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, maxX, minY, 0f).setColor(r, g, b, a)
				.setUv(1f, 1f)
				.setUv1(0, 10)
				.setUv2(packedLight & 0xFFFF, packedLight >> 16)
				.setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, minX, minY, 0f).setColor(r, g, b, a)
				.setUv(0f, 1f)
				.setUv1(0, 10)
				.setUv2(packedLight & 0xFFFF, packedLight >> 16)
				.setNormal(0f, 0f, 1f);
	}

	/**
	 * Rebuilds the render transform for the slot in world space so the string meets the drawn
	 * overlay, including its rotation; returns null if the board has no level.
	 */
	private AnchorPoint getAnchor(BoardBlockEntity blockEntity, int slot, float pinOverlay) {
		Level level = blockEntity.getLevel();
		if (level == null)
			return null;

		PoseStack pose = new PoseStack();
		BlockPos pos = blockEntity.getBlockPos();
		pose.translate(pos.getX(), pos.getY(), pos.getZ());
		orientToFacing(pose, blockEntity.getBlockState().getValue(BoardBlock.FACING));

		pose.translate(0, 0, BOARD_SURFACE + SURFACE_CLEARANCE);

		float cellSize = (1f - (2 * BOARD_MARGIN)) / GRID_SIZE;
		int column = slot % GRID_SIZE;
		int row = slot / GRID_SIZE;
		float startX = BOARD_MARGIN + column * cellSize;
		float startY = BOARD_MARGIN + row * cellSize;

		pose.translate(startX + cellSize / 2f, 1f - (startY + cellSize / 2f), 0);
		pose.mulPose(Axis.XP.rotationDegrees(180f));
		pose.mulPose(Axis.ZP.rotationDegrees(blockEntity.getRotation(slot)));

		// Use pin overlay offset for anchor point
		pose.translate(0, 0, OVERLAY_LAYER_OFFSET);
		// pinOverlay equals the overlay's slotSize, keeping the anchor on the frame's edge.
		pose.scale(pinOverlay, pinOverlay, 1f);
		pose.translate(-0.5f, -0.5f, 0);

		// Anchor at the middle of the overlay edge at local y = 0
		Vector4f anchorLocal = new Vector4f(0.5f, 0f, 0f, 1f);
		anchorLocal.mul(pose.last().pose());
		Vec3 normal = getSurfaceNormal(blockEntity);
		// Pushing the anchor out along the normal puts the string in front of the photo layers.
		Vec3 position = new Vec3(anchorLocal.x(), anchorLocal.y(), anchorLocal.z()).add(normal.scale(STRING_LAYER_OFFSET));
		return new AnchorPoint(position, normal);
	}

	private Vec3 getSurfaceNormal(BoardBlockEntity blockEntity) {
		BlockState state = blockEntity.getBlockState();
		// Falls back to NORTH when there is no state; the length check returns ZERO rather than
		// dividing by zero.
		Direction facing = state != null ? state.getValue(BoardBlock.FACING) : Direction.NORTH;
		Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
		double length = normal.length();
		return length < VECTOR_EPSILON ? Vec3.ZERO : normal.scale(1.0 / length);
	}

	private record AnchorPoint(Vec3 position, Vec3 normal) {
	}

	private boolean shouldRenderConnection(BlockPos origin, int originSlot, BlockPos otherPos, int otherSlot) {
		int cmp = origin.compareTo(otherPos);
		return cmp < 0 ? true : cmp > 0 ? false : originSlot < otherSlot;
	}

	private BoardBlockEntity getBoardEntity(Level level, BlockPos pos) {
		return level.getBlockEntity(pos) instanceof BoardBlockEntity board ? board : null;
	}

	private ResourceLocation getOverlay(ItemStack stack) {
		// Tested first so aged photographs get the aged frame even if they also pass the
		// PhotographItem test.
		if (stack.getItem() instanceof AgedPhotographItem)
			return OVERLAY_AGED;
		if (stack.getItem() instanceof PhotographItem)
			return OVERLAY_PHOTOGRAPH;
		// Any other item draws no overlay.
		return null;
	}
}
