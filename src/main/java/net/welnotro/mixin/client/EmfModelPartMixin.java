/*
 * Skips drawing head parts of a witch whose head is severed, when the model is drawn through the
 * Entity Model Features part class named in the target. Both hooks read the render state marked
 * active, leave unless it is a witch state, look up that entity's flags and cancel before the part
 * draws if the HEAD bit is set and the part name matches. The render path matches only "head2" and
 * "hat", while renderLikeVanilla checks the longer list of face and headwear parts.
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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "traben.entity_model_features.models.parts.EMFModelPart", remap = false)
public abstract class EmfModelPartMixin {
	@Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V", at = @At("HEAD"), cancellable = true, remap = false)
	private void welnotro$hideDecapitatedFreshAnimationsWitchHeadRoot(
		PoseStack poseStack,
		VertexConsumer vertexConsumer,
		int light,
		int overlay,
		int color,
		CallbackInfo ci
	) {
		LivingEntityRenderState renderState = DismembermentModelParts.activeEntityModelFeaturesCrawlerRenderState();
		// A null render state fails instanceof, so nothing is cancelled while no crawler state is
		// active.
		if (!(renderState instanceof WitchRenderState)) return;

		byte flags = DismembermentClientState.flagsFor(renderState.getData(WelnoTroRenderData.ENTITY_ID));
		if ((flags & DismembermentPayload.HEAD) == 0) return;

		String name = DismembermentModelParts.entityModelFeaturesPartName(this);
		// The string literal is the receiver, so a null part name simply does not match.
		if ("head2".equals(name) || "hat".equals(name)) ci.cancel();
	}

	@Inject(method = "renderLikeVanilla(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V", at = @At("HEAD"), cancellable = true, remap = false)
	private void welnotro$hideDecapitatedFreshAnimationsWitchHead(
		PoseStack poseStack,
		VertexConsumer vertexConsumer,
		int light,
		int overlay,
		int color,
		CallbackInfo ci
	) {
		LivingEntityRenderState renderState = DismembermentModelParts.activeEntityModelFeaturesCrawlerRenderState();
		if (!(renderState instanceof WitchRenderState)) return;

		byte flags = DismembermentClientState.flagsFor(renderState.getData(WelnoTroRenderData.ENTITY_ID));
		if ((flags & DismembermentPayload.HEAD) == 0) return;

		String name = DismembermentModelParts.entityModelFeaturesPartName(this);
		// Cancelling at HEAD skips this part's draw call for the current frame only; the check
		// runs again on every render.
		if (welnotro$isFreshAnimationsWitchHeadPart(name)) ci.cancel();
	}

	private static boolean welnotro$isFreshAnimationsWitchHeadPart(String name) {
		// A switch on a null String throws NullPointerException, so null is handled here first.
		if (name == null) return false;

		return switch (name) {
			case "head2",
				"hat",
				"face",
				"nose2",
				"wart",
				"r_eye_white",
				"r_pupil",
				"l_eye_white",
				"l_pupil",
				"brow",
				"left_brow",
				"right_brow",
				"mouth",
				"nose",
				"mole",
				"headwear",
				"headwear2" -> true;
			default -> false;
		};
	}
}
