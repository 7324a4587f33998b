// Stand-in for Minecraft 1.21.1's ArmorItem: an item worn in one armour slot, made of an armour material.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    /**
     * Minecraft's Type also has BODY, used for animal armour; this stub keeps only the four player
     * pieces.
     */
    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }
    }
}
