// Stand-in for Minecraft 1.21.1's Abilities: the player's game-mode abilities (only creative building here).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
