/*
 * Hooks AbstractArrow.onHitEntity just before its doPostHurtEffects call and hands the arrow, the
 * hit and the arrow's pickup item stack to EmbeddedArrows.hit, so embedding happens only on the
 * paths of onHitEntity that reach that call.
 */
package net.welnotro.mixin;

import net.welnotro.arrow.EmbeddedArrows;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin {
	/**
	 * Shadowed so the mixin can call the arrow's own protected pickup-stack getter.
	 */
	@Shadow
	protected abstract ItemStack getPickupItemStackOrigin();

	@Inject(method = "onHitEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/projectile/arrow/AbstractArrow;doPostHurtEffects(Lnet/minecraft/world/entity/LivingEntity;)V"))
	private void welnotro$embedArrow(EntityHitResult hit, CallbackInfo ci) {
		EmbeddedArrows.hit((AbstractArrow) (Object) this, hit, getPickupItemStackOrigin());
	}
}
