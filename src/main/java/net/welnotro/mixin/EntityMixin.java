/*
 * Mixes into every living entity to give it a dismemberment state, two arrow lists and access to
 * its lastHurt field, so other code can cast the entity to the holder interfaces. Save and load
 * hooks add dismemberment and arrow data to the entity's stored data, a tick hook runs pinning and
 * arrow updates after each vanilla tick, and a dimensions hook shrinks the hitbox once the entity
 * qualifies as a crawler.
 */
package net.welnotro.mixin;

import java.util.ArrayList;
import java.util.List;

import net.welnotro.WelnoTroMod;
import net.welnotro.DamageWindowAccess;
import net.welnotro.DismembermentHolder;
import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.arrow.EmbeddedArrowHolder;
import net.welnotro.arrow.EmbeddedArrows;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class EntityMixin implements EmbeddedArrowHolder, DismembermentHolder, DamageWindowAccess {
	@Shadow
	protected float lastHurt;

	/**
	 * Stays null until the setter stores a state, so callers of the getter must handle null.
	 */
	@Unique
	private WelnoTroMod.DismemberState welnotro$state;

	@Override
	public float welnotro$lastHurt() {
		return lastHurt;
	}

	/**
	 * Writes the shadowed field itself, so later vanilla reads of lastHurt see this value.
	 */
	@Override
	public void welnotro$lastHurt(float amount) {
		lastHurt = amount;
	}

	@Override
	public WelnoTroMod.DismemberState welnotro$dismemberment() {
		return welnotro$state;
	}

	@Override
	public void welnotro$dismemberment(WelnoTroMod.DismemberState state) {
		welnotro$state = state;
	}

	/**
	 * Both lists are returned as the live instances, so callers add to and clear this entity's own
	 * lists.
	 */
	@Unique
	private final List<EmbeddedArrow> welnotro$arrows = new ArrayList<>();

	@Unique
	private final List<ItemStack> welnotro$arrowDrops = new ArrayList<>();

	@Override
	public List<EmbeddedArrow> welnotro$embeddedArrows() {
		return welnotro$arrows;
	}

	@Override
	public List<ItemStack> welnotro$recoverableArrows() {
		return welnotro$arrowDrops;
	}

	/**
	 * Runs after vanilla has computed the dimensions and replaces them only for crawlers; every
	 * other entity keeps the vanilla result.
	 */
	@Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
	private void welnotro$crawlerDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		if (!WelnoTroMod.hasCrawlerHitbox((Entity) (Object) this)) return;
		cir.setReturnValue(welnotro$dimensionsForCrawler(cir.getReturnValue()));
	}

	/**
	 * At TAIL the extra data is written after all vanilla fields.
	 */
	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void welnotro$saveDismemberment(ValueOutput output, CallbackInfo ci) {
		WelnoTroMod.saveDismemberment((Entity) (Object) this, output);
		EmbeddedArrows.save((LivingEntity) (Object) this, output);
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void welnotro$loadDismemberment(ValueInput input, CallbackInfo ci) {
		WelnoTroMod.loadDismemberment((LivingEntity) (Object) this, input);
		EmbeddedArrows.load((LivingEntity) (Object) this, input);
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void welnotro$tick(CallbackInfo ci) {
		WelnoTroMod.pinNoLimbsMob((Entity) (Object) this);
		EmbeddedArrows.tick((LivingEntity) (Object) this);
	}

	/**
	 * Keeps the vanilla width, takes the height from crawlerHitboxHeight and puts the eyes at 55%
	 * of it, so a height of 0.6 gives an eye height of 0.33.
	 */
	@Unique
	private static EntityDimensions welnotro$dimensionsForCrawler(EntityDimensions original) {
		float height = WelnoTroMod.crawlerHitboxHeight(original.height());
		return EntityDimensions.scalable(original.width(), height).withEyeHeight(height * 0.55F);
	}
}
