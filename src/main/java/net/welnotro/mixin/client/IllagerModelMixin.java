/*
 * Does for illager models what the humanoid hook does: after vanilla setupAnim it resets the head,
 * limbs, body and listed Entity Model Features parts, then hides the parts whose flags are set.
 * For models that are not the active Entity Model Features model, it applies a torso pose when all
 * four limbs are lost. It applies a crawl pose when both legs are lost and the entity type passes
 * canUseCrawlerBehavior. The body part is not shadowed, so it is captured from the root when the
 * model is built.
 */
package net.welnotro.mixin.client;

import net.welnotro.WelnoTroMod;
import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.monster.illager.IllagerModel;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(IllagerModel.class)
public abstract class IllagerModelMixin {
	@Shadow
	@Final
	private ModelPart head;

	@Shadow
	@Final
	private ModelPart hat;

	@Shadow
	@Final
	private ModelPart arms;

	@Shadow
	@Final
	private ModelPart leftLeg;

	@Shadow
	@Final
	private ModelPart rightLeg;

	@Shadow
	@Final
	private ModelPart rightArm;

	@Shadow
	@Final
	private ModelPart leftArm;

	@Unique
	private ModelPart welnotro$body;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void welnotro$captureBody(ModelPart root, CallbackInfo ci) {
		// The captured body stays the same part for the model's lifetime, and both pose methods
		// move it.
		welnotro$body = root.getChild("body");
	}

	@Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/IllagerRenderState;)V", at = @At("TAIL"))
	private void welnotro$poseSeveredParts(IllagerRenderState renderState, CallbackInfo ci) {
		if (DismembermentModelParts.shouldIgnoreDismemberment(renderState)) return;

		byte flags = DismembermentClientState.flagsFor(renderState.getData(WelnoTroRenderData.ENTITY_ID));
		DismembermentModelParts.show(head);
		DismembermentModelParts.show(hat);
		// The joined arms part keeps whatever visibility setupAnim gave it. It is not forced on.
		DismembermentModelParts.setVisible(arms, arms.visible);
		DismembermentModelParts.show(welnotro$body);
		// If either arm is lost, both separate arm parts are forced visible, because the joined
		// arms part is hidden below; the arm that remains then shows on its own.
		DismembermentModelParts.setVisible(rightArm, rightArm.visible || (flags & (DismembermentPayload.LEFT_ARM | DismembermentPayload.RIGHT_ARM)) != 0);
		DismembermentModelParts.setVisible(leftArm, leftArm.visible || (flags & (DismembermentPayload.LEFT_ARM | DismembermentPayload.RIGHT_ARM)) != 0);
		DismembermentModelParts.show(rightLeg);
		DismembermentModelParts.show(leftLeg);
		DismembermentModelParts.setEntityModelFeaturesPartsVisible(
			this,
			true,
			"nose",
			"hat",
			"jacket",
			"arms",
			"right_arm",
			"left_arm",
			"right_leg",
			"left_leg"
		);

		String typePath = renderState.getData(WelnoTroRenderData.ENTITY_TYPE_PATH);
		// With no flags, the model keeps the reset visibility and vanilla pose.
		if (flags == 0) return;

		boolean leftArmLost = (flags & DismembermentPayload.LEFT_ARM) != 0;
		boolean rightArmLost = (flags & DismembermentPayload.RIGHT_ARM) != 0;
		boolean leftLegLost = (flags & DismembermentPayload.LEFT_LEG) != 0;
		boolean rightLegLost = (flags & DismembermentPayload.RIGHT_LEG) != 0;

		if (!DismembermentModelParts.isActiveEntityModelFeaturesModel(this)) {
			if (leftArmLost && rightArmLost && leftLegLost && rightLegLost) {
				applyTorsoPose(renderState);
			} else if (leftLegLost && rightLegLost && WelnoTroMod.canUseCrawlerBehavior(typePath)) {
				applyCrawlingPose(renderState);
			}
		}

		if ((flags & DismembermentPayload.HEAD) != 0) {
			DismembermentModelParts.hide(head);
			DismembermentModelParts.hide(hat);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "nose", "hat");
		}
		// Losing either arm hides the joined arms part, so a single missing arm never leaves the
		// crossed-arms mesh showing.
		if (leftArmLost) {
			DismembermentModelParts.hide(leftArm);
			DismembermentModelParts.hide(arms);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "left_arm", "arms");
		}
		if (rightArmLost) {
			DismembermentModelParts.hide(rightArm);
			DismembermentModelParts.hide(arms);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "right_arm", "arms");
		}
		if (leftLegLost) {
			DismembermentModelParts.hide(leftLeg);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "left_leg");
		}
		if (rightLegLost) {
			DismembermentModelParts.hide(rightLeg);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "right_leg");
		}
	}

	/**
	 * These are the adult humanoid torso offsets with no baby variant. The joined arms part moves
	 * with the body so it stays attached.
	 */
	private void applyTorsoPose(IllagerRenderState renderState) {
		if (welnotro$body != null) {
			welnotro$body.y += 16.5F;
			welnotro$body.z -= 1.4F;
			welnotro$body.xRot = 0.0F;
		}
		head.y += 15.5F;
		head.z -= 1.4F;
		head.xRot *= 0.45F;
		arms.y += 16.5F;
		arms.z -= 1.4F;
		arms.xRot = 0.0F;
	}

	/**
	 * These are the adult crawl offsets from the humanoid hook. The head moves 7.75, which is the
	 * arms' 7.0 forward plus 0.75, and the joined arms part also swings by the bob.
	 */
	private void applyCrawlingPose(IllagerRenderState renderState) {
		float crawlBob = (float) Math.sin(renderState.ageInTicks * 0.35F) * 0.35F;
		if (welnotro$body != null) {
			welnotro$body.y += 15.0F;
			welnotro$body.z -= 3.5F;
			welnotro$body.xRot = 1.18F;
		}
		head.y += 14.5F;
		head.z -= 7.75F;
		head.xRot -= 0.65F;
		arms.y += 16.0F;
		arms.z -= 7.0F;
		arms.xRot = -1.5F + crawlBob * 0.08F;
		rightArm.y += 16.0F + crawlBob;
		rightArm.z -= 7.0F;
		rightArm.xRot = -1.65F + crawlBob * 0.08F;
		rightArm.yRot = -0.25F;
		rightArm.zRot = 0.18F;
		leftArm.y += 16.0F - crawlBob;
		leftArm.z -= 7.0F;
		leftArm.xRot = -1.65F - crawlBob * 0.08F;
		leftArm.yRot = 0.25F;
		leftArm.zRot = -0.18F;
	}
}
