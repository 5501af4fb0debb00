/*
 * Hides witch head model parts while a witch whose head has been removed is being drawn, by
 * cancelling the target part's render call before it starts. The render state being drawn comes
 * from DismembermentModelParts, and its stored entity id is looked up in DismembermentClientState
 * to get that entity's dismemberment flags.
 */
package net.welnotro.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.WitchRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is named as a string with remap off, so the class and method descriptor must match
 * the runtime names exactly.
 */
@Mixin(targets = "traben.entity_model_features.models.parts.EMFModelPartCustom", remap = false)
public abstract class EmfModelPartCustomMixin {
    @Shadow
    @Final
    public String id;

    /**
     * Injecting at HEAD with cancellable lets cancel() skip this part's entire render body.
     */
    @Inject(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void welnotro$hideDecapitatedFreshAnimationsWitchHead(PoseStack poseStack,
                                                                        VertexConsumer vertexConsumer,
                                                                        int light,
                                                                        int overlay,
                                                                        int color,
                                                                        CallbackInfo ci) {
        LivingEntityRenderState state = DismembermentModelParts.activeEntityModelFeaturesCrawlerRenderState();
        // instanceof is also false for a null state, so no separate null check is needed.
        if (!(state instanceof WitchRenderState) || !welnotro$isFreshAnimationsWitchHeadRoot(this.id)) {
            return;
        }

        byte flags = DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID));
        // Lowest flag bit: the head has been removed
        if ((flags & DismembermentPayload.HEAD) != 0) {
            // Only this one part's render is skipped; other parts still draw normally.
            ci.cancel();
        }
    }

    private static boolean welnotro$isFreshAnimationsWitchHeadRoot(String id) {
        // Matching is exact and case-sensitive; a null id yields false because equals is called on
        // the literal.
        return "head2".equals(id) || "hat".equals(id);
    }
}
