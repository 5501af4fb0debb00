// Stand-in for Minecraft's ItemEntityRenderer: a dropped item drawn upright.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer {
    public void extractRenderState(ItemEntity entity, ItemEntityRenderState state, float partialTick) { state.item = entity.getItem(); }

    /**
     * Submits at the current pose, without Minecraft's bobbing and spinning.
     */
    public void submit(ItemEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector) { collector.submitItem(state.item, poseStack); }
}
