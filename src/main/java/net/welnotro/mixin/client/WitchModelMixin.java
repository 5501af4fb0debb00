/*
 * Hides severed witch parts and lowers a legless witch after WitchModel.setupAnim has run. The
 * constructor hook keeps the root's "body" child, because the model holds no field for it. Each
 * setupAnim call first shows every vanilla part and every named extra part, then reads this
 * entity's flag byte from DismembermentClientState. It hides the head group, the shared arms and
 * each leg according to the set bits. When both legs are gone, body, head and arms are each lifted
 * by 8 on y.
 */
package net.welnotro.mixin.client;

import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.witch.WitchModel;
import net.minecraft.client.renderer.entity.state.WitchRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WitchModel.class)
public abstract class WitchModelMixin {
    @Shadow @Final protected ModelPart nose;
    @Shadow @Final private ModelPart head;
    @Shadow @Final private ModelPart rightLeg;
    @Shadow @Final private ModelPart leftLeg;
    @Shadow @Final private ModelPart arms;
    @Unique private ModelPart welnotro$body;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void welnotro$captureBody(ModelPart root, CallbackInfo ci) {
        // Taken at the end of the constructor, so the child is read from the fully built root that
        // was passed in.
        this.welnotro$body = root.getChild("body");
    }

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/WitchRenderState;)V", at = @At("TAIL"))
    private void welnotro$poseSeveredParts(WitchRenderState state, CallbackInfo ci) {
        // When DismembermentModelParts says this state should be ignored, the method returns
        // before both the show and the hide passes.
        if (DismembermentModelParts.shouldIgnoreDismemberment(state)) {
            return;
        }

        // Every part is shown first, so visibility is decided afresh from this witch's flags on
        // each call; without this, a part hidden in an earlier call would stay hidden.
        DismembermentModelParts.show(this.head);
        DismembermentModelParts.show(this.nose);
        DismembermentModelParts.show(this.arms);
        DismembermentModelParts.show(this.welnotro$body);
        DismembermentModelParts.show(this.rightLeg);
        DismembermentModelParts.show(this.leftLeg);
        // These extra names are the same ones hidden in the branches below, so each part hidden
        // there is shown again here.
        DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, true,
                "nose", "mole", "headwear", "headwear2", "bodywear", "arms", "right_leg", "left_leg");
        DismembermentModelParts.setEntityModelFeaturesPartsVisibleDeep(this, true,
                "head2", "hat", "face", "nose2", "wart", "r_eye_white", "r_pupil", "l_eye_white", "l_pupil",
                "brow", "left_brow", "right_brow", "mouth");

        byte flags = DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID));
        if (flags == 0) {
            return;
        }

        boolean leftArmGone = (flags & DismembermentPayload.LEFT_ARM) != 0;
        boolean rightArmGone = (flags & DismembermentPayload.RIGHT_ARM) != 0;
        boolean leftLegGone = (flags & DismembermentPayload.LEFT_LEG) != 0;
        boolean rightLegGone = (flags & DismembermentPayload.RIGHT_LEG) != 0;
        // Both leg bits are required, for example flags 24; a single missing leg only hides that
        // leg.
        if (leftLegGone && rightLegGone) {
            this.applyLeglessWitchPose();
        }

        if ((flags & DismembermentPayload.HEAD) != 0) {
            DismembermentModelParts.hide(this.head);
            DismembermentModelParts.hide(this.nose);
            DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false,
                    "nose", "mole", "headwear", "headwear2");
            DismembermentModelParts.setEntityModelFeaturesPartsVisibleDeep(this, false,
                    "head2", "hat", "face", "nose2", "wart", "r_eye_white", "r_pupil", "l_eye_white", "l_pupil",
                    "brow", "left_brow", "right_brow", "mouth");
        }
        // The witch has one "arms" part, so losing either arm hides both; flags 2 or 4 alone is
        // enough.
        if (leftArmGone || rightArmGone) {
            DismembermentModelParts.hide(this.arms);
            DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false,
                    "arms");
        }
        if (leftLegGone) {
            DismembermentModelParts.hide(this.leftLeg);
            DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false,
                    "left_leg");
        }
        if (rightLegGone) {
            DismembermentModelParts.hide(this.rightLeg);
            DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false,
                    "right_leg");
        }
    }

    /**
     * The body is checked for null because it comes from the constructor hook, while head and arms
     * are the model's own final fields.
     */
    private void applyLeglessWitchPose() {
        if (this.welnotro$body != null) {
            this.welnotro$body.y += 8.0F;
        }
        this.head.y += 8.0F;
        this.arms.y += 8.0F;
    }
}
