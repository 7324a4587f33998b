/*
 * Opens the Exposure photograph viewing screen on the client for a single stack, and does nothing
 * when the stack is not a photograph item.
 */
package com.syvivio.exposuredetective.client;

import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;
import io.github.mortuusars.exposure.world.item.PhotographItem;
import io.github.mortuusars.exposure.world.item.util.ItemAndStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class BoardClientHelper {
    private BoardClientHelper() {
    }

    public static void openPhotographScreen(ItemStack stack) {
        if (!(stack.getItem() instanceof PhotographItem)) {
            return;
        }

        // The screen gets a one-element list, so only this stack is shown.
        Minecraft.getInstance().setScreen(new PhotographScreen(List.of(new ItemAndStack(stack))));
    }
}
