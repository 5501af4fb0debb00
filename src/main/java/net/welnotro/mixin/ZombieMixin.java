/*
 * After a zombie's vanilla spawn setup, this may turn it into a crawler. The dismemberment config
 * and the natural-crawler game rule must both be on, the spawn reason must qualify, and a random
 * roll must fall below the configured chance.
 */
package net.welnotro.mixin;

import net.welnotro.WelnoTroMod;
import net.welnotro.config.ConfigStore;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Zombie.class)
public abstract class ZombieMixin {
	@Inject(method = "finalizeSpawn", at = @At("RETURN"))
	private void welnotro$maybeSpawnCrawler(
		ServerLevelAccessor level,
		DifficultyInstance difficulty,
		EntitySpawnReason spawnReason,
		SpawnGroupData spawnGroupData,
		CallbackInfoReturnable<SpawnGroupData> cir
	) {
		ServerLevel serverLevel = level.getLevel();
		if (!ConfigStore.combat().dismemberment || !serverLevel.getGameRules().get(WelnoTroMod.NATURAL_CRAWLERS)) return;
		if (!canBecomeNaturalCrawler(spawnReason)) return;
		// nextFloat is in [0, 1), so a chance of 0.1 passes about one spawn in ten, 0 never passes
		// and 1 always passes.
		if (level.getRandom().nextFloat() >= ConfigStore.combat().naturalCrawlerChance) return;
		WelnoTroMod.makeCrawler(serverLevel, (Zombie) (Object) this);
	}

	/**
	 * Every spawn reason not listed returns false, so such zombies never become natural crawlers.
	 */
	private static boolean canBecomeNaturalCrawler(EntitySpawnReason spawnReason) {
		return switch (spawnReason) {
			case NATURAL, SPAWNER, STRUCTURE, REINFORCEMENT, PATROL, TRIAL_SPAWNER -> true;
			default -> false;
		};
	}
}
