// Stand-in for Blaze3D's PoseStack: a stack of 4x4 transforms (column vectors, row-major array).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}); }

    /**
     * Returns a copy of the top matrix, so changing it changes nothing here; Minecraft's last()
     * gives the live top Pose, which also holds a normal matrix.
     */
    public float[] last() { return stack.peek().clone(); }
    public void pushPose() { stack.push(last()); }
    public void popPose() { stack.pop(); }

    public void translate(double x, double y, double z) { multiply(new float[] {1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z, 0, 0, 0, 1}); }
    public void mulPose(float[] pose) { multiply(pose); }
    public void scale(float x, float y, float z) { multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1}); }

    public void rotateX(float radians) {
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians);
        multiply(new float[] {1, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0, 0, 0, 0, 1});
    }

    public void rotateY(float radians) {
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians);
        multiply(new float[] {c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0, 0, 0, 0, 1});
    }

    public void rotateZ(float radians) {
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians);
        multiply(new float[] {c, -s, 0, 0, s, c, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    private void multiply(float[] m) {
        float[] a = stack.pop(), r = new float[16];
        for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++) for (int k = 0; k < 4; k++) r[i * 4 + j] += a[i * 4 + k] * m[k * 4 + j];
        stack.push(r);
    }
}
