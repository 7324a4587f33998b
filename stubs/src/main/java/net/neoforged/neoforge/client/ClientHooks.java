// Stand-in for NeoForge 21.1's ClientHooks: the client render hooks (armour model, first-person hand event).
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHooks {
    private ClientHooks() {
    }

    /** The model the armour render draws the stack in that slot with: the item's extensions decide. */
    public static HumanoidModel<?> getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> original) {
        return IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, slot, original);
    }

    /**
     * Posts RenderHandEvent for the client player's hand (the stack it holds there, empty without a player).
     * Returns true when a listener cancelled the hand render.
     */
    public static boolean renderSpecificFirstPersonHand(InteractionHand hand, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        // Reads the stack from the player's hand here; NeoForge takes it, with pitch, swing and
        // equip progress, as arguments.
        ItemStack stack = minecraft.player != null ? minecraft.player.getItemInHand(hand) : ItemStack.EMPTY;
        RenderHandEvent event = new RenderHandEvent(hand, poseStack, buffer, packedLight, partialTick, stack);
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
