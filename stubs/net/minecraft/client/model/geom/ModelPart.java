// Stand-in for Minecraft's ModelPart: a posed part with children, drawn through translateAndRotate.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;
    private float[] initialPose = new float[6];

    public ModelPart(Map<String, ModelPart> children) { this.children = new LinkedHashMap<>(children); }

    // A part with the named children, each a leaf or built the same way.
    public static ModelPart tree(Object... namesAndParts) {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (int i = 0; i < namesAndParts.length; i++) {
            boolean hasChildren = i + 1 < namesAndParts.length && namesAndParts[i + 1] instanceof ModelPart;
            children.put((String) namesAndParts[i], hasChildren ? (ModelPart) namesAndParts[++i] : new ModelPart(Map.of()));
        }
        return new ModelPart(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() { return children; }

    public List<ModelPart> getAllParts() {
        List<ModelPart> parts = new ArrayList<>();
        parts.add(this);
        for (ModelPart child : children.values()) parts.addAll(child.getAllParts());
        return parts;
    }

    /**
     * Takes only a position and zeroes the initial rotations; Minecraft's setInitialPose takes a
     * whole PartPose with rotation and scale.
     */
    public void setInitialPose(float x, float y, float z) { initialPose = new float[] {x, y, z, 0, 0, 0}; resetPose(); }

    public void resetPose() {
        x = initialPose[0]; y = initialPose[1]; z = initialPose[2];
        xRot = initialPose[3]; yRot = initialPose[4]; zRot = initialPose[5];
    }

    /**
     * Has no scale step; Minecraft's ModelPart also scales by its xScale, yScale and zScale when
     * they differ from 1.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0) poseStack.rotateZ(zRot);
        if (yRot != 0) poseStack.rotateY(yRot);
        if (xRot != 0) poseStack.rotateX(xRot);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        consumer.addPart(this, poseStack.last());
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, color);
        poseStack.popPose();
    }
}
