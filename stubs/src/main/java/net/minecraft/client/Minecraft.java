// Stand-in for Minecraft 1.21.1's Minecraft client: player, options, screen handling, input and screen render.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public Level level;
    public Options options = new Options();
    public Screen screen;
    /** The server side of the integrated connection (payloads sent to the server are handled as this player). */
    public Player serverPlayer;

    private final Window window = new Window();
    private final EntityModelSet entityModels;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    private Minecraft(EntityModelSet entityModels) {
        this.entityModels = entityModels;
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft(new EntityModelSet());
        }
        return instance;
    }

    /**
     * Host: replaces the instance with a fresh client (no player, level or screen, default window).
     * The model layers registered at load time are kept, as the game keeps them across worlds.
     */
    public static synchronized Minecraft reset() {
        EntityModelSet models = instance != null ? instance.entityModels : new EntityModelSet();
        instance = new Minecraft(models);
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    /** Closes the open screen (Closing event) and opens the given one (Opening event), sized to the GUI. */
    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        // Unlike the game, the Opening event cannot cancel or swap the screen here, and null stays
        // null rather than giving the title screen when no level is loaded.
        this.screen = newScreen;
        if (newScreen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, newScreen));
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Host input: a mouse press on the open screen. Returns whether it was handled (a cancelled event counts). */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return handleInput(target -> new ScreenEvent.MouseButtonPressed.Pre(target, mouseX, mouseY, button),
                target -> target.mouseClicked(mouseX, mouseY, button));
    }

    /** Host input: a mouse release on the open screen. */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return handleInput(target -> new ScreenEvent.MouseButtonReleased.Pre(target, mouseX, mouseY, button),
                target -> target.mouseReleased(mouseX, mouseY, button));
    }

    /** Host input: a drag with a button held, moved by (dragX, dragY) since the last drag. */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return handleInput(target -> new ScreenEvent.MouseDragged.Pre(target, mouseX, mouseY, button, dragX, dragY),
                target -> target.mouseDragged(mouseX, mouseY, button, dragX, dragY));
    }

    /** Host input: a key press (GLFW key code) on the open screen. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return handleInput(target -> new ScreenEvent.KeyPressed.Pre(target, keyCode, scanCode, modifiers),
                target -> target.keyPressed(keyCode, scanCode, modifiers));
    }

    // Posts the Pre event for the open screen; the screen handles the input only when the event was not cancelled.
    private <E extends Event & ICancellableEvent> boolean handleInput(Function<Screen, E> preEvent,
            Predicate<Screen> screenHandling) {
        Screen target = screen;
        if (target == null) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(preEvent.apply(target)).isCanceled()) {
            return true;
        }
        // No Post event follows, unlike NeoForge.
        return screenHandling.test(target);
    }

    /** Host render: draws the open screen, then posts Render.Post; returns what was drawn. */
    public GuiGraphics renderScreen(int mouseX, int mouseY, float partialTick) {
        GuiGraphics graphics = new GuiGraphics(this);
        Screen target = screen;
        if (target != null) {
            // No cancellable Render.Pre is posted first, unlike NeoForge.
            target.render(graphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(target, graphics, mouseX, mouseY, partialTick));
        }
        return graphics;
    }
}
