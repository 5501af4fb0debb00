// Stand-in for Entity Model Features' EMFModelPartRoot: a model's parts rebuilt as named EMF parts.
package traben.entity_model_features.models.parts;

import java.util.*;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Rebuilds the given part's child tree, name by name, as custom parts.
 */
public class EMFModelPartRoot extends EMFModelPart {
    public EMFModelPartRoot(ModelPart vanilla) { super(emf(vanilla.children())); }

    private static Map<String, ModelPart> emf(Map<String, ModelPart> parts) {
        Map<String, ModelPart> emf = new LinkedHashMap<>();
        parts.forEach((name, part) -> emf.put(name, new EMFModelPartCustom(name, emf(part.children()))));
        return emf;
    }

    public Map<String, ModelPart> getAllVanillaPartsByNameEMF() {
        Map<String, ModelPart> parts = new HashMap<>();
        getAllParts().forEach(part -> parts.putAll(part.children()));
        return parts;
    }
}
