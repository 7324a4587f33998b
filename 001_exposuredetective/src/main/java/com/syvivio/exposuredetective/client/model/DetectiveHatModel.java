/*
 * Builds the detective hat's armour model on the standard humanoid mesh. createBodyLayer adds a
 * brim and a crown as children of the head's hat part and returns the layer that is baked into the
 * ModelPart the constructor receives. prepareForRender hides every part and then shows only the
 * head and hat again.
 */
package com.syvivio.exposuredetective.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Armour model of the detective hat: a brim and a crown on the head; every other part is hidden.
 */
public class DetectiveHatModel<T extends LivingEntity> extends HumanoidModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("exposuredetective", "detective_hat"), "main");

	public DetectiveHatModel(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		// The stock humanoid mesh supplies every named part, including the "hat" child that the
		// two boxes are hung on.
		MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(0.0F), 0.0F);
		PartDefinition hat = mesh.getRoot().getChild("hat");
		// The brim and crown sit on top of the 8x8x8 head.
		hat.addOrReplaceChild("brim", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -8.5F, -6.0F, 12.0F, 1.0F, 12.0F, new CubeDeformation(0.0F)), PartPose.ZERO);
		// The head's top is at y -8. The brim spans -8.5 to -7.5 and is 12 wide, so it sticks out
		// 2 past each side of the head. The crown rises from -8 to -12. Its texture block starts
		// at row 13 because the brim's unwrapped box uses rows 0 to 12 (1 + 12).
		hat.addOrReplaceChild("crown", CubeListBuilder.create().texOffs(0, 13).addBox(-4.5F, -12.0F, -4.5F, 9.0F, 4.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.ZERO);
		// Both unwraps fit this sheet: the brim is 2 × (12 + 12) = 48 wide and the crown is 36
		// wide by 13 high, starting at row 13.
		return LayerDefinition.create(mesh, 64, 32);
	}

	public void prepareForRender() {
		this.setAllVisible(false);
		this.head.visible = true;
		this.hat.visible = true;
	}
}
