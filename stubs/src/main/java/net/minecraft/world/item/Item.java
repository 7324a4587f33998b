// Stand-in for Minecraft 1.21.1's Item: an item type with its stack size and rarity, and the block-to-item map.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    // Filled by BlockItem, read by byBlock (and so by Block.asItem).
    protected static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    // The registry id, e.g. "minecraft:air"; unregistered items show their class name.
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id.toString() : "unregistered:" + getClass().getSimpleName();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private int maxDamage;

        public Properties() {
        }

        public Properties stacksTo(int maxStackSize) {
            if (maxDamage > 0 && maxStackSize > 1) {
                throw new IllegalStateException("Unable to have damage AND stack.");
            }
            if (maxStackSize < 1 || maxStackSize > 99) {
                throw new IllegalArgumentException("Max stack size must be within 1..99: " + maxStackSize);
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        // Damageable items do not stack; only that effect of durability is modelled.
        public Properties durability(int maxDamage) {
            if (maxDamage < 1) {
                throw new IllegalArgumentException("Durability must be positive: " + maxDamage);
            }
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
