// Stand-in for Minecraft's IllagerModel.
package net.minecraft.client.model.monster.illager;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;

public class IllagerModel<S extends IllagerRenderState> extends EntityModel<S> {
    private final ModelPart head;
    private final ModelPart hat;
    private final ModelPart arms;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    public IllagerModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        hat = head.getChild("hat");
        arms = root.getChild("arms");
        leftLeg = root.getChild("left_leg");
        rightLeg = root.getChild("right_leg");
        leftArm = root.getChild("left_arm");
        rightArm = root.getChild("right_arm");
    }

    public static ModelPart createMesh() {
        return ModelPart.tree("head", ModelPart.tree("hat", "nose"), "body", "arms", "right_leg", "left_leg", "right_arm", "left_arm");
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        // Arm visibility follows isAggressive alone in this stub, while the game's illager model
        // picks it from the illager's arm pose.
        arms.visible = !state.isAggressive;
        leftArm.visible = rightArm.visible = state.isAggressive;
    }
}
