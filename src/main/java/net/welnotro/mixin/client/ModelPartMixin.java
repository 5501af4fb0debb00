/*
 * Poses and restores individual model parts while DismembermentModelParts reports an active
 * crawler render state. A head injection on translateAndRotate saves the part's y, z and xRot and
 * then applies offsets chosen by the part name that DismembermentModelParts resolves for this
 * part. Witch states get only the legless lift, baby states the smaller crawl, and other states
 * the adult crawl. A return injection writes the saved values back, so each pose lasts for one
 * transform.
 */
package net.welnotro.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.WitchRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelPart.class)
public abstract class ModelPartMixin {
    @Shadow public float y;
    @Shadow public float z;
    @Shadow public float xRot;
    /**
     * Copies of y, z and xRot taken at the head of translateAndRotate, which the return injection
     * writes back; they are only meaningful between those two injections.
     */
    @Unique private float welnotro$y, welnotro$z, welnotro$xRot;

    @Inject(method = "translateAndRotate", at = @At("HEAD"))
    private void welnotro$poseEmfCrawlerPart(PoseStack poseStack, CallbackInfo ci) {
        // A null state means no crawler pose is active, so the part is transformed unchanged and
        // nothing is saved.
        LivingEntityRenderState state = DismembermentModelParts.activeEntityModelFeaturesCrawlerRenderState();
        if (state == null) {
            return;
        }
        // Saving comes before the witch branch and the name check, so every early return is still
        // undone at return; when nothing changed, the restore writes back the same values.
        welnotro$y = y; welnotro$z = z; welnotro$xRot = xRot;

        String partName = DismembermentModelParts.entityModelFeaturesPartName(this);
        if (state instanceof WitchRenderState) {
            applyWitchDismembermentPose(state, partName);
            return;
        }

        // Parts that DismembermentModelParts cannot name are left untouched for non-witch states.
        if (partName == null) {
            return;
        }

        // crawlBob swings between -0.35 and 0.35 as ageInTicks grows, for example 0 at tick 0 and
        // sin(3.5)*0.35 ≈ -0.12 at tick 10.
        float crawlBob = (float) Math.sin(state.ageInTicks * 0.35F) * 0.35F;
        if (state.isBaby) {
            applyBabyCrawlerPose(state, partName, crawlBob);
        } else {
            applyAdultCrawlerPose(state, partName, crawlBob);
        }
    }

    // The offsets hold for this transform only, so a part transformed again in the frame is not offset twice.
    @Inject(method = "translateAndRotate", at = @At("RETURN"))
    private void welnotro$restoreEmfCrawlerPart(PoseStack poseStack, CallbackInfo ci) {
        // This is the same check the head injection made, so values are restored only when they
        // were saved at the head of this call.
        if (DismembermentModelParts.activeEntityModelFeaturesCrawlerRenderState() != null) {
            y = welnotro$y; z = welnotro$z; xRot = welnotro$xRot;
        }
    }

    private void applyWitchDismembermentPose(LivingEntityRenderState state, String partName) {
        // The flags come from DismembermentClientState for the entity id stored in the render
        // state; zero means nothing is severed, so nothing changes.
        byte flags = DismembermentClientState.flagsFor(state.getData(WelnoTroRenderData.ENTITY_ID));
        if (partName == null || flags == 0) {
            return;
        }

        // Both leg bits must be set: flags 24 (8|16) passes, while flags 8 (left leg only) leaves
        // the witch standing.
        boolean legless = (flags & DismembermentPayload.LEFT_LEG) != 0 && (flags & DismembermentPayload.RIGHT_LEG) != 0;
        if (!legless) {
            return;
        }

        switch (partName) {
            // Upper-body parts move 8 units on y to fill the gap left by the legs; leg parts and
            // unknown names fall to the empty default.
            case "body", "bodywear", "head", "headwear", "arms" -> y += 8.0F;
            default -> {
            }
        }
    }

    private void applyAdultCrawlerPose(LivingEntityRenderState state, String partName, float crawlBob) {
        switch (partName) {
            case "body", "jacket", "bodywear" -> {
                y += 16.0F;
                z -= 4.8F;
                xRot = 1.28F;
            }
            case "head", "headwear" -> {
                y += 15.0F;
                z -= 7.4F;
                // The head tilt drops by 0.08 but never below -0.05: xRot 0.3 becomes 0.22, while
                // -0.5 becomes -0.05.
                xRot = state instanceof WitchRenderState ? 0.0F : Math.max(xRot - 0.08F, -0.05F);
            }
            case "arms" -> {
                y += 10.8F;
                z -= 5.8F;
                xRot = -1.08F + crawlBob * 0.08F;
            }
            case "right_arm", "right_sleeve" -> {
                // The right arm adds crawlBob and the left arm subtracts it, so the arms bob in
                // opposite phase; at crawlBob 0.35 the right arm gets y += 11.15 and xRot ≈
                // -1.152.
                y += 10.8F + crawlBob;
                z -= 5.8F;
                xRot = -1.18F + crawlBob * 0.08F;
            }
            case "left_arm", "left_sleeve" -> {
                y += 10.8F - crawlBob;
                z -= 5.8F;
                xRot = -1.18F - crawlBob * 0.08F;
            }
            default -> {
            }
        }
    }

    /**
     * Uses the same part names as the adult pose, with smaller offsets for the shorter baby model;
     * here the individual arms bob on y but keep their own xRot.
     */
    private void applyBabyCrawlerPose(LivingEntityRenderState state, String partName, float crawlBob) {
        switch (partName) {
            case "body", "jacket", "bodywear" -> {
                y += 7.0F;
                z -= 1.7F;
                xRot = 1.18F;
            }
            case "head", "headwear" -> {
                y += 6.8F;
                z -= 4.85F;
                // The baby head clamp is looser: xRot 0.3 becomes 0.18, and anything below 0.04
                // ends at -0.08.
                xRot = state instanceof WitchRenderState ? 0.0F : Math.max(xRot - 0.12F, -0.08F);
            }
            case "arms" -> {
                y += 7.2F;
                z -= 4.5F;
                xRot = -1.50F + crawlBob * 0.08F;
            }
            case "right_arm", "right_sleeve" -> {
                y += 7.2F + crawlBob;
                z -= 4.5F;
            }
            case "left_arm", "left_sleeve" -> {
                y += 7.2F - crawlBob;
                z -= 4.5F;
            }
            default -> {
            }
        }
    }

}
