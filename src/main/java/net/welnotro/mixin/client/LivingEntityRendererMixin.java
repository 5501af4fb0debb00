package net.welnotro.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.welnotro.WelnoTroMod;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.client.EmbeddedArrowClientState;
import net.welnotro.client.WelnoTroRenderData;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.WitchRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void welnotro$extractData(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
		var type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		state.setData(WelnoTroRenderData.ENTITY_ID, entity.getId());
		state.setData(WelnoTroRenderData.ENTITY_TYPE_NAMESPACE, type.getNamespace());
		state.setData(WelnoTroRenderData.ENTITY_TYPE_PATH, type.getPath());
		state.setData(WelnoTroRenderData.EMBEDDED_ARROWS, EmbeddedArrowClientState.get(entity.getId()));
	}

	@Inject(method = "submit", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel"))
	private void welnotro$beginEmfModel(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CallbackInfo ci) {
		byte flags = DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID));
		boolean crawler = (flags & 24) == 24 && WelnoTroMod.canUseCrawlerBehavior(state.getData(WelnoTroRenderData.ENTITY_TYPE_PATH));
		if ((crawler || flags != 0 && state instanceof WitchRenderState) && DismembermentModelParts.isActiveEntityModelFeaturesModel(((LivingEntityRenderer<?, ?, ?>) (Object) this).getModel())) {
			DismembermentModelParts.beginEntityModelFeaturesCrawlerRender(state);
		}
	}

	@Inject(method = "submit", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel", shift = At.Shift.AFTER))
	private void welnotro$endEmfModel(CallbackInfo ci) {
		DismembermentModelParts.endEntityModelFeaturesCrawlerRender();
	}
}
