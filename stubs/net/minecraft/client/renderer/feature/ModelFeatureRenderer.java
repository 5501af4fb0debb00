// Stand-in for Minecraft's ModelFeatureRenderer: once the entities have submitted, draws each queued model, posed from its state.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.DrawnPart;
import net.minecraft.resources.Identifier;

public class ModelFeatureRenderer {
    public record Submit<S>(float[] pose, EntityModel<? super S> model, S state, Identifier texture, int lightCoords, int overlayCoords) {}

    private SubmitNodeCollector collector;

    public void render(SubmitNodeCollector collector) {
        this.collector = collector;
        for (Submit<?> submit : collector.models) prepareModel(submit);
    }

    private <S> void prepareModel(Submit<S> submit) {
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(submit.pose());
        List<DrawnPart> parts = new ArrayList<>();
        submit.model().setupAnim(submit.state());
        // Parts are recorded with their pose instead of being drawn into vertex buffers as the
        // game does.
        submit.model().renderToBuffer(poseStack, (part, pose) -> parts.add(new DrawnPart(part, pose)), submit.lightCoords(), submit.overlayCoords(), -1);
        collector.submitted.add(new SubmitNodeCollector.Submitted(submit.model(), submit.texture(), parts));
    }
}
