/*
 * Gives the detective hat its own armor model when it is worn on the head. The game asks
 * getHumanoidArmorModel for a model on each render. Each call bakes a fresh model from the layer
 * that ExposuredetectiveModClient registers. It then copies the head pose from the original model
 * so the hat follows head turns, and returns the new model.
 */
package com.syvivio.exposuredetective.client;

import com.syvivio.exposuredetective.client.model.DetectiveHatModel;
import com.syvivio.exposuredetective.init.ExposuredetectiveModItems;
import com.syvivio.exposuredetective.item.DetectiveHatItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class DetectiveHatClientExtensions {
	private DetectiveHatClientExtensions() {
	}

	public static void register(RegisterClientExtensionsEvent event) {
		event.registerItem(new IClientItemExtensions() {
			@Override
			public HumanoidModel<?> getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
				// Any slot other than HEAD, or a stack of another item, falls back to the vanilla
				// model unchanged.
				if (slot != EquipmentSlot.HEAD || !(stack.getItem() instanceof DetectiveHatItem)) {
					return original;
				}
				DetectiveHatModel model = new DetectiveHatModel(Minecraft.getInstance().getEntityModels().bakeLayer(DetectiveHatModel.LAYER_LOCATION));
				// The pattern match also skips the pose copy when original is null; both the head
				// and hat parts take the original head's pose.
				if (original instanceof HumanoidModel<?> humanoid) {
					model.head.copyFrom(humanoid.head);
					model.hat.copyFrom(humanoid.head);
				}
				model.prepareForRender();
				return model;
			}
		}, new Item[]{ExposuredetectiveModItems.DETECTIVE_HAT.get()});
	}
}
