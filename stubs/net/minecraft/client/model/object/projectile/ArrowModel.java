// Stand-in for Minecraft's ArrowModel.
package net.minecraft.client.model.object.projectile;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class ArrowModel extends EntityModel<EntityRenderState> {
    public ArrowModel(ModelPart root) { super(root); }

    public static ModelPart createMesh() { return ModelPart.tree("back", "cross_1", "cross_2"); }
}
