// Stand-in for Minecraft's WitchModel.
package net.minecraft.client.model.monster.witch;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.WitchRenderState;

public class WitchModel extends EntityModel<WitchRenderState> {
    protected final ModelPart nose;
    private final ModelPart head;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart arms;

    public WitchModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        nose = head.getChild("nose");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        arms = root.getChild("arms");
    }

    public static ModelPart createMesh() {
        return ModelPart.tree("head", ModelPart.tree("hat", "nose"), "body", "arms", "right_leg", "left_leg");
    }

    @Override
    public void setupAnim(WitchRenderState state) {
        super.setupAnim(state);
        // A witch with no item gets a still nose in this stub, while the game's model also wobbles
        // the nose with the entity's age.
        nose.xRot = state.isHoldingItem ? -0.9F : 0.0F;
    }
}
