/*
 * At the end of each living entity's render-state extraction, copies its id, its entity type's
 * namespace and path, and the client's embedded arrows for that id into the state. Layers such as
 * DismembermentMaskLayer and EmbeddedArrowLayer read these values from the state at submit time.
 */
package net.welnotro.mixin.client;

import net.welnotro.client.EmbeddedArrowClientState;
import net.welnotro.client.WelnoTroRenderData;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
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
		// getKey gives the type's registry id, which is stored below as separate namespace and
		// path.
		var type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		state.setData(WelnoTroRenderData.ENTITY_ID, entity.getId());
		state.setData(WelnoTroRenderData.ENTITY_TYPE_NAMESPACE, type.getNamespace());
		state.setData(WelnoTroRenderData.ENTITY_TYPE_PATH, type.getPath());
		state.setData(WelnoTroRenderData.EMBEDDED_ARROWS, EmbeddedArrowClientState.get(entity.getId()));
	}
}
