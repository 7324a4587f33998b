// Stand-in for Minecraft 1.21.1's MenuType: the kind of a container menu, here only the one-row chest.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>();

    private MenuType() {
    }
}
