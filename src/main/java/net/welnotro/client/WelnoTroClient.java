/*
 * Client entry point that loads the client config and registers receivers which hand each payload
 * to the client thread. Server settings, hit feedback, embedded arrows and dismemberment flags
 * each arrive by payload. Entity unload and disconnect handlers keep the per-entity state in step
 * with the world. It also adds the arrow layer and, for humanoid models, the dismemberment mask
 * layer to living entity renderers.
 */
package net.welnotro.client;

import net.welnotro.client.layer.DismembermentMaskLayer;
import net.welnotro.client.layer.EmbeddedArrowLayer;
import net.welnotro.config.CombatConfig;
import net.welnotro.config.ConfigStore;
import net.welnotro.network.CombatSettingsPayload;
import net.welnotro.network.DismembermentPayload;
import net.welnotro.network.EmbeddedArrowsPayload;
import net.welnotro.network.HitFeedbackPayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public final class WelnoTroClient implements ClientModInitializer {
    /**
     * Null before the server sends its settings and again after a disconnect.
     */
    public static CombatConfig serverSettings;

    @Override
    public void onInitializeClient() {
        ConfigStore.loadClient();
        // Parses the JSON into a CombatConfig and normalizes it; the assignment runs on the client
        // thread through execute.
        ClientPlayNetworking.registerGlobalReceiver(CombatSettingsPayload.ID, (payload, context) -> context.client().execute(() -> serverSettings = ConfigStore.JSON.fromJson(payload.json(), CombatConfig.class).normalized()));
        ClientPlayNetworking.registerGlobalReceiver(HitFeedbackPayload.ID, (payload, context) -> context.client().execute(() -> CombatFeedback.receive(payload.event())));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            serverSettings = null;
            CombatFeedback.clear();
        });
        ClientPlayNetworking.registerGlobalReceiver(EmbeddedArrowsPayload.ID, (payload, context) -> context.client().execute(() -> EmbeddedArrowClientState.apply(payload)));
        // Drops both per-entity maps when an entity unloads, so an id reused later does not
        // inherit old arrows or flags.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            EmbeddedArrowClientState.remove(entity.getId());
            DismembermentClientState.remove(entity.getId());
        });
        // Several DISCONNECT handlers are registered; together they clear every client store this
        // class fills.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> EmbeddedArrowClientState.clear());
        ClientPlayNetworking.registerGlobalReceiver(DismembermentPayload.ID, (payload, context) -> context.client().execute(() -> {
            DismembermentClientState.apply(payload);
            // Recompute the entity's dimensions now that its dismemberment flags changed.
            if (context.client().level != null) {
                // The entity may not be loaded; in that case only the flags are stored.
                Entity entity = context.client().level.getEntity(payload.entityId());
                if (entity != null) entity.refreshDimensions();
            }
        }));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DismembermentClientState.clear());
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            // Every living entity type except the player gets the embedded arrow layer.
            if (entityType != EntityTypes.PLAYER) helper.register(new EmbeddedArrowLayer<>(renderer, context));
            // The dismemberment mask layer is only added to renderers with a humanoid model.
            if (!(renderer.getModel() instanceof HumanoidModel<?>)) return;
            // The instanceof check covers only the model; the cast of the renderer to a humanoid
            // layer parent is unchecked.
            @SuppressWarnings("unchecked")
            var humanoidRenderer = (RenderLayerParent<HumanoidRenderState, HumanoidModel<HumanoidRenderState>>) renderer;
            helper.register(new DismembermentMaskLayer<>(humanoidRenderer));
        });
    }

}
