// Stand-in for Entity Model Features' EMFModelPartCustom: a part named by its id.
package traben.entity_model_features.models.parts;

import java.util.Map;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.model.geom.ModelPart;

public class EMFModelPartCustom extends EMFModelPart {
    public final String id;

    public EMFModelPartCustom(String id, Map<String, ModelPart> children) { super(children); this.id = id; }

    @Override
    public void render(PoseStack p, VertexConsumer c, int light, int overlay, int color) { super.render(p, c, light, overlay, color); }
}
