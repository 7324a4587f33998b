// Stand-in for Minecraft 1.21.1's Player: a living entity with an inventory, abilities and item dropping.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    // Items are dropped from just below the eyes of a standing player.
    private static final double DROP_HEIGHT = 1.62 - 0.3;

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level, UUID uuid) {
        super(level);
        setUUID(uuid);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    // Spawns the stack as an item entity at the player; the flag (thrower name) is not modelled.
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // Unlike the game, no throw motion or pickup delay is set here, and the height ignores
        // crouching.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + DROP_HEIGHT, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    // Main hand is the selected hotbar slot, off hand and armour are the inventory's own lists.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(armorIndex(slot));
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> {
                if (Inventory.isHotbarSlot(inventory.selected)) {
                    inventory.items.set(inventory.selected, stack);
                }
            }
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 0;
            case LEGS -> 1;
            case CHEST -> 2;
            case HEAD -> 3;
            default -> throw new IllegalArgumentException("Not an armour slot: " + slot);
        };
    }
}
