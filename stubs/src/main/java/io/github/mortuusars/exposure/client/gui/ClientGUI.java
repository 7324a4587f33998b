// Stand-in for the Exposure mod's ClientGUI: opens Exposure's screens on the client.
package io.github.mortuusars.exposure.client.gui;

import io.github.mortuusars.exposure.client.gui.screen.PhotographScreen;
import io.github.mortuusars.exposure.world.item.PhotographItem;
import io.github.mortuusars.exposure.world.item.util.ItemAndStack;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientGUI {
    private ClientGUI() {
    }

    public static void openPhotographScreen(List<ItemAndStack<PhotographItem>> photographs) {
        Minecraft.getInstance().setScreen(new PhotographScreen(photographs));
    }
}
