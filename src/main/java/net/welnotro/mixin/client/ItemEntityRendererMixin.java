/*
 * Makes dropped severed-part items lie flat instead of being drawn the usual way.
 * extractRenderState marks the render state with whether the item is a severed part and at what
 * scale, and submit later reads only those marks from the state.
 */
package net.welnotro.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.welnotro.WelnoTroMod;
import net.welnotro.client.WelnoTroRenderData;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntityRenderer.class)
public abstract class ItemEntityRendererMixin {
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void welnotro$markSeveredPart(ItemEntity entity, ItemEntityRenderState state, float partialTick, CallbackInfo ci) {
		state.setData(WelnoTroRenderData.GROUNDED_PART_ITEM, WelnoTroMod.isSeveredPartItem(entity.getItem()));
		// Baby parts are drawn at half size, 0.5, and all others at 1.0.
		state.setData(WelnoTroRenderData.GROUNDED_PART_SCALE, WelnoTroMod.isBabySeveredPartItem(entity.getItem()) ? 0.5F : 1.0F);
	}

	@Inject(method = "submit", at = @At("HEAD"), cancellable = true)
	private void welnotro$layPartFlat(ItemEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci) {
		if (!state.getData(WelnoTroRenderData.GROUNDED_PART_ITEM)) return;
		float scale = state.getData(WelnoTroRenderData.GROUNDED_PART_SCALE);
		poseStack.pushPose();
		// A quarter turn about X lays the item flat.
		poseStack.rotateX((float) Math.PI / 2);
		poseStack.scale(scale, scale, scale);
		collector.submitItem(state.item, poseStack);
		poseStack.popPose();
		// Cancelling stops the normal item rendering from drawing the same item a second time.
		ci.cancel();
	}
}
