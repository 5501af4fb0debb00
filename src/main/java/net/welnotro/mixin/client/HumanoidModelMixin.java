/*
 * After vanilla setupAnim poses a humanoid model, this undoes earlier hiding by showing every limb
 * and the listed Entity Model Features parts. It then hides the parts whose flag bits are set.
 * When the model is not the active Entity Model Features model, losing all four limbs also moves
 * the body into a torso pose, and losing both legs into a crawling pose.
 */
package net.welnotro.mixin.client;

import net.welnotro.client.WelnoTroRenderData;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.DismembermentModelParts;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {
	@Shadow
	@Final
	public ModelPart head;

	@Shadow
	@Final
	public ModelPart hat;

	@Shadow
	@Final
	public ModelPart body;

	@Shadow
	@Final
	public ModelPart rightArm;

	@Shadow
	@Final
	public ModelPart leftArm;

	@Shadow
	@Final
	public ModelPart rightLeg;

	@Shadow
	@Final
	public ModelPart leftLeg;

	@Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
	private void welnotro$poseSeveredParts(HumanoidRenderState renderState, CallbackInfo ci) {
		// For ignored render states the method returns before the reset, so the model is left
		// exactly as vanilla posed it.
		if (DismembermentModelParts.shouldIgnoreDismemberment(renderState)) return;

		// The reset comes first because parts hidden for one entity would otherwise stay hidden
		// when the model next draws another.
		DismembermentModelParts.show(head);
		DismembermentModelParts.show(hat);
		DismembermentModelParts.show(body);
		DismembermentModelParts.show(rightArm);
		DismembermentModelParts.show(leftArm);
		DismembermentModelParts.show(rightLeg);
		DismembermentModelParts.show(leftLeg);
		DismembermentModelParts.setEntityModelFeaturesPartsVisible(
			this,
			true,
			"headwear",
			"nose",
			"hat",
			"left_ear",
			"right_ear",
			"mushrooms",
			"jacket",
			"bodywear",
			"left_sleeve",
			"right_sleeve",
			"left_pants",
			"right_pants"
		);

		byte flags = DismembermentClientState.flagsFor(renderState.getData(WelnoTroRenderData.ENTITY_ID));
		// With no flags, every part stays shown and no pose is changed.
		if (flags == 0) return;

		boolean leftArmLost = (flags & DismembermentPayload.LEFT_ARM) != 0;
		boolean rightArmLost = (flags & DismembermentPayload.RIGHT_ARM) != 0;
		boolean leftLegLost = (flags & DismembermentPayload.LEFT_LEG) != 0;
		boolean rightLegLost = (flags & DismembermentPayload.RIGHT_LEG) != 0;

		if (!DismembermentModelParts.isActiveEntityModelFeaturesModel(this)) {
			// Torso takes precedence over crawling. Both legs alone give a crawl, and a single
			// lost leg only hides that leg without moving anything.
			if (leftArmLost && rightArmLost && leftLegLost && rightLegLost) {
				applyTorsoPose(renderState);
			} else if (leftLegLost && rightLegLost) {
				applyCrawlingPose(renderState);
			}
		}

		// Head loss also hides the Entity Model Features head extras, while the body-related names
		// from the reset stay visible.
		if ((flags & DismembermentPayload.HEAD) != 0) {
			DismembermentModelParts.hide(head);
			DismembermentModelParts.hide(hat);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(
				this,
				false,
				"headwear",
				"nose",
				"hat",
				"left_ear",
				"right_ear",
				"mushrooms"
			);
		}
		if (leftArmLost) {
			DismembermentModelParts.hide(leftArm);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "left_sleeve");
		}
		if (rightArmLost) {
			DismembermentModelParts.hide(rightArm);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "right_sleeve");
		}
		if (leftLegLost) {
			DismembermentModelParts.hide(leftLeg);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "left_pants");
		}
		if (rightLegLost) {
			DismembermentModelParts.hide(rightLeg);
			DismembermentModelParts.setEntityModelFeaturesPartsVisible(this, false, "right_pants");
		}
	}

	/**
	 * Offsets add to the vanilla pose. An adult body drops 16.5 and its head 15.5, both pulled
	 * back 1.4, while babies use 7.0, 6.5 and 0.8. Head pitch is scaled to 45%, so some look tilt
	 * remains.
	 */
	private void applyTorsoPose(HumanoidRenderState renderState) {
		float bodyDrop = renderState.isBaby ? 7.0F : 16.5F;
		float headDrop = renderState.isBaby ? 6.5F : 15.5F;
		body.y += bodyDrop;
		body.z -= renderState.isBaby ? 0.8F : 1.4F;
		body.xRot = 0.0F;

		head.y += headDrop;
		head.z -= renderState.isBaby ? 0.8F : 1.4F;
		head.xRot *= 0.45F;
	}

	private void applyCrawlingPose(HumanoidRenderState renderState) {
		// The bob swings between -0.35 and 0.35, with a period of 2π/0.35, about 18 ticks. The
		// right arm adds it and the left subtracts it, so the arms alternate.
		float crawlBob = (float) Math.sin(renderState.ageInTicks * 0.35F) * 0.35F;
		float bodyDrop = renderState.isBaby ? 6.5F : 15.0F;
		float headDrop = renderState.isBaby ? 6.0F : 14.5F;
		float armDrop = renderState.isBaby ? 7.0F : 16.0F;
		float forward = renderState.isBaby ? 4.5F : 7.0F;

		body.y += bodyDrop;
		body.z -= renderState.isBaby ? 1.5F : 3.5F;
		body.xRot = 1.18F;

		head.y += headDrop;
		// The head sits 0.75 ahead of the arms, so an adult head moves 7.75 while the arms move
		// 7.0.
		head.z -= forward + 0.75F;
		head.xRot -= 0.65F;

		rightArm.y += armDrop + crawlBob;
		rightArm.z -= forward;
		// A pitch near -1.65 radians points the arms forward along the ground, with a small
		// bob-driven wobble.
		rightArm.xRot = -1.65F + crawlBob * 0.08F;
		rightArm.yRot = -0.25F;
		rightArm.zRot = 0.18F;

		leftArm.y += armDrop - crawlBob;
		leftArm.z -= forward;
		leftArm.xRot = -1.65F - crawlBob * 0.08F;
		leftArm.yRot = 0.25F;
		leftArm.zRot = -0.18F;
	}
}
