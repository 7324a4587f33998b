// Stand-in for Minecraft 1.21.1's PoseStack: a stack of position and normal matrices, worked with JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poses.peek().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = poses.peek();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // A uniform scale keeps normal directions; only a negative one flips them.
            if (x < 0.0F) {
                pose.normal.scale(-1.0F);
            }
        } else {
            // Normals take the inverse scale (the inverse transpose of a diagonal matrix).
            pose.normal.scale(inverse(x), inverse(y), inverse(z));
        }
    }

    private static float inverse(float v) {
        // Zero leaves that normal axis unscaled here. Minecraft divides by it.
        return v == 0.0F ? 1.0F : 1.0F / v;
    }

    public void mulPose(Quaternionf rotation) {
        Pose pose = poses.peek();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void pushPose() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    /** True when every push has been popped (only the base pose is left). */
    public boolean clear() {
        return poses.size() == 1;
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
