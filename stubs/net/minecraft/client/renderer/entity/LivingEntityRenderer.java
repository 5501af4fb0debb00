// Stand-in for Minecraft's LivingEntityRenderer: extracts a render state, submits the model and its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> implements RenderLayerParent<S, M> {
    protected final M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) { this.model = model; }

    @Override public M getModel() { return model; }

    public boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    public abstract S createRenderState();

    public abstract Identifier getTextureLocation(S state);

    public S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        // Age comes from level game time, while the game uses the entity's own tick count.
        state.ageInTicks = entity.level().getGameTime() + partialTick;
        state.bodyRot = entity.yBodyRot;
        state.isBaby = entity.isBaby();
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        if (state.isBaby) poseStack.scale(0.5F, 0.5F, 0.5F);
        // Light is fixed at full bright and overlay at zero, while the game passes the state's
        // light and overlay.
        collector.submitModel(model, state, poseStack, getTextureLocation(state), 0xF000F0, 0);
        for (RenderLayer<S, M> layer : layers) layer.submit(poseStack, collector, 0xF000F0, state, state.bodyRot, 0.0F);
        poseStack.popPose();
    }
}
