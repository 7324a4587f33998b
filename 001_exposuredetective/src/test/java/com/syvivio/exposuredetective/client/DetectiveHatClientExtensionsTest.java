/*
 * Verifies that the detective hat swaps in its own armour model for the head slot and leaves the
 * supplied humanoid model in place otherwise. The hat model must copy the original head's position
 * and rotation onto both its head and hat parts. It must also carry brim and crown children on the
 * hat and hide every other body part.
 */
package com.syvivio.exposuredetective.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvivio.exposuredetective.TestGame;
import com.syvivio.exposuredetective.client.model.DetectiveHatModel;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.ClientHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DetectiveHatClientExtensionsTest {
    @BeforeAll
    static void loadMod() {
        TestGame.load();
    }

    /**
     * Position first, then rotation, so a single list comparison checks all six values of a part.
     */
    private static List<Float> pose(ModelPart part) {
        return List.of(part.x, part.y, part.z, part.xRot, part.yRot, part.zRot);
    }

    @Test
    void wornOnTheHeadTheHatModelFollowsTheHeadPoseAndShowsOnlyHeadAndHat() {
        Minecraft.reset();
        Player player = TestGame.player(new Level(true, 1));
        HumanoidModel<Player> original = new HumanoidModel<>(LayerDefinition.create(
                HumanoidModel.createMesh(new CubeDeformation(1.0F), 0.0F), 64, 32).bakeRoot());
        // Each head value is distinct, and the original hat has its own xRot of 1.5, so a model
        // that copied the hat part's pose instead of the head's would fail.
        original.head.setPos(1.0F, -2.0F, 0.5F);
        original.head.xRot = 0.3F;
        original.head.yRot = -0.7F;
        original.head.zRot = 0.1F;
        original.hat.xRot = 1.5F;
        ItemStack hat = TestGame.stack("exposuredetective:detective_hat");

        DetectiveHatModel<?> model = assertInstanceOf(DetectiveHatModel.class,
                ClientHooks.getArmorModel(player, hat, EquipmentSlot.HEAD, original));
        List<Float> headPose = List.of(1.0F, -2.0F, 0.5F, 0.3F, -0.7F, 0.1F);
        assertEquals(headPose, pose(model.head));
        assertEquals(headPose, pose(model.hat));
        assertTrue(model.hat.hasChild("brim") && model.hat.hasChild("crown"));
        // The order is head, hat, body, right arm, left arm, right leg, left leg.
        assertEquals(List.of(true, true, false, false, false, false, false), List.of(model.head.visible,
                model.hat.visible, model.body.visible, model.rightArm.visible, model.leftArm.visible,
                model.rightLeg.visible, model.leftLeg.visible));
        // The body is hidden on the hat model only; the passed-in model keeps its own visibility.
        assertTrue(original.body.visible);

        // A hat in the chest slot, or a non-hat item on the head, returns the very same original
        // instance.
        assertSame(original, ClientHooks.getArmorModel(player, hat, EquipmentSlot.CHEST, original));
        assertSame(original, ClientHooks.getArmorModel(player, TestGame.stack("exposure:photograph"),
                EquipmentSlot.HEAD, original));
    }
}
