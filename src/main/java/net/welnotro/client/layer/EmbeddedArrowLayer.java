/*
 * Draws a vanilla arrow model at each embedded arrow recorded for a living entity, picking the
 * spectral or normal arrow texture per arrow. The list comes from the render state, where
 * LivingEntityRendererMixin puts the EmbeddedArrowClientState entries for the entity's id.
 */
package net.welnotro.client.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.object.projectile.ArrowModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.client.WelnoTroRenderData;

public final class EmbeddedArrowLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    private static final Identifier ARROW = Identifier.withDefaultNamespace("textures/entity/projectiles/arrow.png");
    private static final Identifier SPECTRAL_ARROW = Identifier.withDefaultNamespace("textures/entity/projectiles/spectral_arrow.png");
    private final ArrowModel model = new ArrowModel(ArrowModel.createMesh());

    public EmbeddedArrowLayer(RenderLayerParent<S, M> renderer, EntityRendererProvider.Context context) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        for (EmbeddedArrow arrow : state.getData(WelnoTroRenderData.EMBEDDED_ARROWS)) {
            // Each arrow gets its own pushed pose, popped after submitting, so one arrow's offset
            // and turn never carry over to the next arrow or to later layers.
            poseStack.pushPose();
            poseStack.translate(arrow.x(), arrow.y(), arrow.z());
            // Yaw comes from the horizontal direction: dx 1, dz 0 gives atan2(1, 0) = pi/2.
            poseStack.rotateY((float) Math.atan2(arrow.dx(), arrow.dz()));
            // Pitch is minus the angle of dy over the horizontal length: dx 0, dy 1, dz 1 gives
            // -atan2(1, 1) = -pi/4.
            poseStack.rotateX((float) -Math.atan2(arrow.dy(), Math.hypot(arrow.dx(), arrow.dz())));
            collector.submitModel(model, state, poseStack, arrow.spectral() ? SPECTRAL_ARROW : ARROW, light, 0);
            poseStack.popPose();
        }
    }
}
