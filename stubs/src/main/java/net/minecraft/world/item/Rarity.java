// Stand-in for Minecraft 1.21.1's Rarity: how rare an item is (it colours the item name in the game).
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
