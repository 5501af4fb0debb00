// Stand-in for Minecraft's SubmitNodeCollector: queues each model a render submits for the model feature renderer,
// keeps what that renderer drew (each model with its texture and the parts it drew), and each item's pose.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class SubmitNodeCollector {
    public record DrawnPart(ModelPart part, float[] pose) {}

    public record Submitted(EntityModel<?> model, Identifier texture, List<DrawnPart> parts) {}

    public final List<ModelFeatureRenderer.Submit<?>> models = new ArrayList<>();
    public final List<Submitted> submitted = new ArrayList<>();
    public final List<float[]> items = new ArrayList<>();

    public void submitItem(ItemStack stack, PoseStack poseStack) { items.add(poseStack.last()); }

    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, Identifier texture, int light, int overlay) {
        models.add(new ModelFeatureRenderer.Submit<>(poseStack.last(), model, state, texture, light, overlay));
    }
}
