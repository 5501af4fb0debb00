// Stand-in for Minecraft's EntityRenderers and dispatcher: a renderer per entity kind, firing Fabric's layer registration;
// a frame's render has the entity submit, then the model feature renderer draw.
package net.minecraft.client.renderer.entity;

import java.util.*;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.*;
import net.minecraft.client.model.monster.illager.IllagerModel;
import net.minecraft.client.model.monster.witch.WitchModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.*;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EntityRenderers {
    private static final Map<EntityType<?>, LivingEntityRenderer> RENDERERS = new HashMap<>();
    private static final ItemEntityRenderer ITEM = new ItemEntityRenderer();
    private static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context();
    private static final ModelFeatureRenderer MODELS = new ModelFeatureRenderer();

    // A resource reload: the renderers are made anew, their models baked again.
    public static void reload() { RENDERERS.clear(); }

    public static LivingEntityRenderer create(EntityType type, EntityModel<?> model, Supplier<LivingEntityRenderState> state) {
        LivingEntityRenderer renderer = new LivingEntityRenderer(model) {
            public LivingEntityRenderState createRenderState() { return state.get(); }
            // The texture path comes from the type's registry path alone, while the game's
            // renderers each name their own texture, some under subfolders.
            public Identifier getTextureLocation(LivingEntityRenderState s) { return Identifier.withDefaultNamespace("textures/entity/" + BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath() + ".png"); }
        };
        // Fabric's layer callback fires on a type's first render after a reload, not when the game
        // builds all renderers together.
        LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderers(type, renderer, new LivingEntityRenderLayerRegistrationCallback.RegistrationHelper() {
            public void register(RenderLayer layer) { renderer.addLayer(layer); }
        }, CONTEXT);
        return renderer;
    }

    public static SubmitNodeCollector render(Entity entity) {
        if (entity instanceof ItemEntity item) {
            ItemEntityRenderState state = new ItemEntityRenderState();
            SubmitNodeCollector collector = new SubmitNodeCollector();
            ITEM.extractRenderState(item, state, 0);
            ITEM.submit(state, new PoseStack(), collector);
            return collector;
        }
        return render(RENDERERS.computeIfAbsent(entity.getType(), type -> switch (BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath()) {
            case "witch" -> create(type, new WitchModel(CONTEXT.bakeLayer(type, WitchModel.createMesh())), WitchRenderState::new);
            case "pillager", "vindicator", "evoker" -> create(type, new IllagerModel<>(CONTEXT.bakeLayer(type, IllagerModel.createMesh())), IllagerRenderState::new);
            // Any other type gets a humanoid model, unlike the game, which gives each kind its own
            // renderer.
            default -> create(type, new HumanoidModel<>(CONTEXT.bakeLayer(type, HumanoidModel.createMesh())), HumanoidRenderState::new);
        }), entity);
    }

    public static SubmitNodeCollector render(LivingEntityRenderer renderer, Entity entity) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(renderer.createRenderState((LivingEntity) entity, 0), new PoseStack(), collector);
        MODELS.render(collector);
        return collector;
    }
}
