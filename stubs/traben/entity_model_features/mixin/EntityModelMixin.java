// Stand-in for Entity Model Features' own mixin on the game's models: a model is an EMF model once its root is EMF's.
package traben.entity_model_features.mixin;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import traben.entity_model_features.models.IEMFModel;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

@Mixin(EntityModel.class)
public abstract class EntityModelMixin implements IEMFModel {
    @Shadow @Final protected ModelPart root;

    @Override public boolean emf$isEMFModel() { return root instanceof EMFModelPartRoot; }
    @Override public EMFModelPartRoot emf$getEMFRootModel() { return emf$isEMFModel() ? (EMFModelPartRoot) root : null; }
}
