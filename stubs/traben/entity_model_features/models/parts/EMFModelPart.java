// Stand-in for Entity Model Features' EMFModelPart.
package traben.entity_model_features.models.parts;

import java.util.Map;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Renders exactly as the base ModelPart does.
 */
public class EMFModelPart extends ModelPart {
    public EMFModelPart(Map<String, ModelPart> children) { super(children); }

    @Override
    public void render(PoseStack p, VertexConsumer c, int light, int overlay, int color) { renderLikeVanilla(p, c, light, overlay, color); }

    public void renderLikeVanilla(PoseStack p, VertexConsumer c, int light, int overlay, int color) { super.render(p, c, light, overlay, color); }
}
