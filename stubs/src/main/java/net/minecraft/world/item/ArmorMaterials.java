// Stand-in for Minecraft 1.21.1's ArmorMaterials: the vanilla leather material, as a holder.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = Holder.direct(new ArmorMaterial("leather"));

    private ArmorMaterials() {
    }
}
