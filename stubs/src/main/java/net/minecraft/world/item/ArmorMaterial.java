// Stand-in for Minecraft 1.21.1's ArmorMaterial: only the material's name is kept.
package net.minecraft.world.item;

public record ArmorMaterial(String name) {
}
