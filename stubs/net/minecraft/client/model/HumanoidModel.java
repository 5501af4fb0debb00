// Stand-in for Minecraft's HumanoidModel.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        hat = head.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static ModelPart createMesh() {
        return ModelPart.tree("head", ModelPart.tree("hat"), "body", "right_arm", "left_arm", "right_leg", "left_leg");
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        // Poses only the arms, by aggression; Minecraft's HumanoidModel also animates the head,
        // legs and body from movement and look.
        rightArm.xRot = leftArm.xRot = state.isAggressive ? -1.5F : 0.0F;
    }
}
