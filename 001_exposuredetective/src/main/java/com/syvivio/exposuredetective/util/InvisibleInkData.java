/*
 * Stores invisible ink marks on an item stack as a list of compound entries under one key of its
 * custom data component, and reads them back. addMark snaps each point to the center of a photo
 * pixel and appends it with its color and visibility, dropping the oldest entry once MAX_POINTS is
 * reached. getMarks decodes the list into InkMark records and fills defaults for missing fields.
 * count reports the list length without decoding it, and withoutMarks removes the list from a
 * copy.
 */
package com.syvivio.exposuredetective.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec2;

public final class InvisibleInkData {
    private static final String INK_TAG = "exposuredetective:invisible_ink";
    private static final String X_KEY = "X";
    private static final String Y_KEY = "Y";
    private static final String COLOR_KEY = "Color";
    private static final String VISIBLE_KEY = "Visible";
    private static final int MAX_POINTS = 2048;

    private InvisibleInkData() {
    }

    public static List<InkMark> getMarks(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return Collections.emptyList();
        }

        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) {
            return Collections.emptyList();
        }

        // copyTag returns a detached tag, so reading marks never changes the stack.
        CompoundTag tag = data.copyTag();
        if (!tag.contains(INK_TAG, Tag.TAG_LIST)) {
            return Collections.emptyList();
        }

        ListTag list = tag.getList(INK_TAG, Tag.TAG_COMPOUND);
        List<InkMark> points = new ArrayList<>(list.size());

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Values are clamped only to 0..1, not to the photo area; marks written by addMark
            // already lie inside it.
            float x = clamp01(entry.getFloat(X_KEY));
            float y = clamp01(entry.getFloat(Y_KEY));
            // An entry without Color gets a fixed default color, and one without Visible counts as
            // not always visible.
            int color = entry.contains(COLOR_KEY) ? entry.getInt(COLOR_KEY) : 0xFF66CCFF;
            boolean visible = entry.contains(VISIBLE_KEY) && entry.getBoolean(VISIBLE_KEY);
            points.add(new InkMark(new Vec2(x, y), color, visible));
        }

        return points;
    }

    public static int count(ItemStack stack) {
        // Expects a non-null stack and returns the raw entry count without reading any entry.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) {
            return 0;
        }

        CompoundTag tag = data.copyTag();
        return tag.contains(INK_TAG, Tag.TAG_LIST)
                ? tag.getList(INK_TAG, Tag.TAG_COMPOUND).size()
                : 0;
    }

    public static void addMark(ItemStack stack, float u, float v, int color, boolean alwaysVisible) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        if (!PhotographCoordinates.isOnPhoto(u, v)) {
            return;
        }

        // Example: u = 0.07 gives pixel floor(0.0075 / 0.0013671875) = 5, stored as 0.0625 + 5.5 ×
        // 0.0013671875 ≈ 0.0700195, so every click inside one pixel stores the same coordinates.
        Vec2 snapped = PhotographCoordinates.snapToPixelCenter(u, v);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag list = tag.contains(INK_TAG, Tag.TAG_LIST)
                    ? tag.getList(INK_TAG, Tag.TAG_COMPOUND)
                    : new ListTag();

            // Drop the oldest mark once the limit is reached
            if (list.size() >= MAX_POINTS) {
                // Only one entry is removed per call, so a list at the cap stays at 2048 once the
                // new mark is added.
                list.remove(0);
            }

            CompoundTag entry = new CompoundTag();
            entry.putFloat(X_KEY, snapped.x);
            entry.putFloat(Y_KEY, snapped.y);
            entry.putInt(COLOR_KEY, color);
            entry.putBoolean(VISIBLE_KEY, alwaysVisible);
            list.add(entry);
            // Putting the list back stores a newly created ListTag; for an existing list it
            // rebinds the key to the same object.
            tag.put(INK_TAG, list);
        });
    }

    /** A copy of the stack without its ink marks, so stacks that differ only in ink compare equal. */
    public static ItemStack withoutMarks(ItemStack stack) {
        // The caller's stack keeps its marks; only the returned copy loses them.
        ItemStack copy = stack.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, copy, tag -> tag.remove(INK_TAG));
        return copy;
    }

    private static float clamp01(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    /**
     * uv is in photograph coordinates, not the image's 0..1 range; PhotographCoordinates.toImageU
     * and toImageV convert between them.
     */
    public record InkMark(Vec2 uv, int color, boolean alwaysVisible) {
    }
}
