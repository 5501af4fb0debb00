// Stand-in for Minecraft's EntityRendererProvider.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EntityType;

public interface EntityRendererProvider {
    /**
     * bakeLayer here returns the mesh as given, unlike Minecraft, which bakes parts from its
     * loaded model layers.
     */
    final class Context {
        // The parts of an entity type's model, baked from its mesh.
        public ModelPart bakeLayer(EntityType<?> type, ModelPart mesh) { return mesh; }
    }
}
