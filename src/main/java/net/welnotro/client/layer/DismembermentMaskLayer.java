/*
 * Draws a second copy of a humanoid's model with the dismemberment mask texture, but only for
 * entities the client holds dismemberment flags for. The entity id comes from the render state,
 * where LivingEntityRendererMixin stores it during state extraction, and the flags are looked up
 * in DismembermentClientState by that id.
 */
package net.welnotro.client.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.welnotro.WelnoTroMod;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.client.WelnoTroRenderData;

public final class DismembermentMaskLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private static final Identifier TEXTURE = WelnoTroMod.id("textures/entity/dismemberment_mask.png");

    public DismembermentMaskLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        // Skips the mask when the flags are zero or when DismembermentModelParts says to ignore
        // this state.
        if (DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID)) == 0 || DismembermentModelParts.shouldIgnoreDismemberment(state)) return;
        collector.submitModel(getParentModel(), state, poseStack, TEXTURE, light, 0);
    }
}
