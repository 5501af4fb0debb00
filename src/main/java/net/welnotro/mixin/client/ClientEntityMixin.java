/*
 * Client-side counterpart of the server hitbox hook. On the client, it shrinks a living entity's
 * dimensions when the synced dismemberment flags show both legs severed, using the same size
 * formula as the server.
 */
package net.welnotro.mixin.client;

import net.welnotro.WelnoTroMod;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.network.DismembermentPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ClientEntityMixin {
	@Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
	private void welnotro$crawlerDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		if (!isCrawler((Entity) (Object) this)) return;
		cir.setReturnValue(welnotro$dimensionsForCrawler(cir.getReturnValue()));
	}

	private static boolean isCrawler(Entity entity) {
		// On the server this returns false, so the server-side mixin alone decides the size there.
		if (!entity.level().isClientSide()) return false;
		int entityId;
		try {
			entityId = entity.getId();
		} catch (IllegalStateException ignored) {
			return false;
		}
		if (!WelnoTroMod.canUseCrawlerBehavior(entity)) return false;
		// Flags are a bitmask keyed by entity id, with one bit per severed part.
		byte flags = DismembermentClientState.flagsFor(entityId);
		// Crawler when both legs are severed
		return (flags & DismembermentPayload.LEFT_LEG) != 0 && (flags & DismembermentPayload.RIGHT_LEG) != 0;
	}

	@Unique
	private static EntityDimensions welnotro$dimensionsForCrawler(EntityDimensions original) {
		float height = WelnoTroMod.crawlerHitboxHeight(original.height());
		return EntityDimensions.scalable(original.width(), height).withEyeHeight(height * 0.55F);
	}
}
