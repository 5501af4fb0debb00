/*
 * Hooks the start and end of ModelFeatureRenderer.prepareModel so that, for a living mob whose
 * client-side dismemberment flags mark it as a crawler or as a dismembered witch, an active Entity
 * Model Features model is prepared between DismembermentModelParts' begin call, which gets the
 * render state, and its end call. The end call runs on every return, whether or not the begin call
 * ran.
 */
package net.welnotro.mixin.client;

import net.welnotro.WelnoTroMod;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.WitchRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The game draws a submitted model here, posing it first: an Entity Model Features model of a crawler or a dismembered witch is drawn inside the bracket.
@Mixin(ModelFeatureRenderer.class)
public abstract class ModelFeatureRendererMixin {
	@Inject(method = "prepareModel", at = @At("HEAD"))
	private void welnotro$beginEmfModel(ModelFeatureRenderer.Submit<?> submit, CallbackInfo ci) {
		if (!(submit.state() instanceof LivingEntityRenderState state)) return;
		byte flags = DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID));
		boolean crawler = (flags & DismembermentPayload.LEFT_LEG) != 0 && (flags & DismembermentPayload.RIGHT_LEG) != 0 && WelnoTroMod.canUseCrawlerBehavior(state.getData(WelnoTroRenderData.ENTITY_TYPE_PATH));
		// && binds tighter than ||, so a crawler qualifies on its own while a witch needs any
		// nonzero flag. Both also need the submitted model to be an active Entity Model Features
		// one.
		if ((crawler || flags != 0 && state instanceof WitchRenderState) && DismembermentModelParts.isActiveEntityModelFeaturesModel(submit.model())) {
			DismembermentModelParts.beginEntityModelFeaturesCrawlerRender(state);
		}
	}

	@Inject(method = "prepareModel", at = @At("RETURN"))
	private void welnotro$endEmfModel(CallbackInfo ci) {
		DismembermentModelParts.endEntityModelFeaturesCrawlerRender();
	}
}
