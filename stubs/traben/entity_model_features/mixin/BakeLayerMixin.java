// Stand-in for Entity Model Features putting its root in place of a baked model's parts where a resource pack brings an
// EMF model for that entity type. The system property emf.models (entity type paths, comma-separated) stands in for that pack.
package traben.entity_model_features.mixin;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import traben.entity_model_features.models.parts.EMFModelPartRoot;

@Mixin(EntityRendererProvider.Context.class)
public abstract class BakeLayerMixin {
    @Inject(method = "bakeLayer", at = @At("RETURN"), cancellable = true)
    private void emf$bakeEMFRoot(EntityType<?> type, ModelPart mesh, CallbackInfoReturnable<ModelPart> cir) {
        if (List.of(System.getProperty("emf.models", "").split(",")).contains(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath())) {
            cir.setReturnValue(new EMFModelPartRoot(cir.getReturnValue()));
        }
    }
}
