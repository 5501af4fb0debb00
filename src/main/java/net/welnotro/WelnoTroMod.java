/*
 * Turns player hits on a fixed set of humanoid mobs into located wounds. An attack callback
 * records which zone and side a swing struck, and the after-damage hook later consumes that record
 * to add headshot damage, disarm, slow, or sever a head, arm or leg. Each mob's progress lives in
 * a DismemberState attached through DismembermentHolder; it is saved and loaded with the entity
 * and pushed to tracking clients as a five-bit flag byte. Severed parts spawn as short-lived,
 * unpickable item entities that the server tick ages out, and on death the remaining parts burst
 * out and the body is discarded. Three static collections (recent hits, the bonus-damage guard and
 * debris) are shared by every handler and emptied when the server stops.
 */
package net.welnotro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.welnotro.arrow.EmbeddedArrows;
import net.welnotro.config.CombatConfig;
import net.welnotro.config.ConfigStore;
import net.welnotro.network.CombatSettingsPayload;
import net.welnotro.network.DismembermentPayload;
import net.welnotro.network.HitFeedbackPayload;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WelnoTroMod implements ModInitializer {
    /**
     * Namespace for every registered item, game rule and advancement id; isSeveredPartItem also
     * compares item namespaces against it.
     */
    public static final String MOD_ID = "welnotro";
    public static final Logger LOGGER = LoggerFactory.getLogger("Critical Combat");

    /**
     * A recorded swing counts for at most this many ticks after it was stored. peekHit and
     * consumeHit reject older records and locate the hit again, and the tick handler purges them
     * once per second.
     */
    private static final int HIT_RECORD_TTL_TICKS = 12;
    /**
     * Health floor given to a mob that becomes a crawler, so losing its second leg does not leave
     * it one hit from death. It is applied through Math.min with max health, so a mob with 8 max
     * health gets 8.
     */
    private static final float MIN_CRAWL_HEALTH = 12.0F;
    /**
     * Dust particle used for every gore sprinkle; it is only sent when both the particles config
     * and the gore game rule are on.
     */
    private static final DustParticleOptions BLOOD_SPRINKLE = new DustParticleOptions(0x8F1018, 0.85F);
    /**
     * These rules are registered while the class initialises, before onInitialize runs; each is a
     * boolean in the mod namespace and defaults to true.
     */
    public static final GameRule<Boolean> GORE = registerBooleanGameRule("gore", GameRuleCategory.MOBS, true);
    public static final GameRule<Boolean> CRAWLER_EGG = registerBooleanGameRule("crawler_egg", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> NATURAL_CRAWLERS = registerBooleanGameRule("natural_crawlers", GameRuleCategory.SPAWNING, true);
    /**
     * Last located swing per attacker and target pair. The attack callback writes it, allowDeath
     * reads it without removing it, and afterDamage removes it.
     */
    private static final Map<HitKey, HitRecord> RECENT_HITS = new HashMap<>();
    /**
     * UUIDs of mobs currently inside applyBonusDamage. While a UUID is present, allowDeath lets
     * the mob die and afterDamage ignores the hit, so bonus damage never re-enters
     * applyZoneEffect.
     */
    private static final Set<UUID> BONUS_DAMAGE = new HashSet<>();
    /**
     * Live part items with their expiry tick. Its size is checked against maxDebris before every
     * new drop, so the cap covers pieces from both dismemberment and death bursts.
     */
    private static final List<TemporaryPartDrop> TEMPORARY_PART_DROPS = new ArrayList<>();
    /**
     * Mob type paths that get their own set of part items. It must stay above SOURCE_PART_ITEMS
     * because static fields initialise in text order and registerSourcePartItems iterates this
     * array.
     */
    private static final String[] PART_SOURCES = {
        "zombie",
        "husk",
        "zombie_villager",
        "skeleton",
        "stray",
        "drowned",
        "bogged",
        "pillager",
        "vindicator",
        "evoker",
        "witch",
        "zombified_piglin",
        "piglin",
        "piglin_brute",
        "wither_skeleton"
    };
    /**
     * Generic part items that partItem falls back to when no source-specific item matches the
     * composed key.
     */
    private static final Item SEVERED_HEAD = registerItem("severed_head");
    private static final Item SEVERED_LEFT_ARM = registerItem("severed_left_arm");
    private static final Item SEVERED_RIGHT_ARM = registerItem("severed_right_arm");
    private static final Item SEVERED_LEFT_LEG = registerItem("severed_left_leg");
    private static final Item SEVERED_RIGHT_LEG = registerItem("severed_right_leg");
    /**
     * Registered as a CrawlerZombieSpawnEggItem so that using it on a block runs the crawler spawn
     * logic; onInitialize adds it to the spawn eggs tab.
     */
    private static final Item CRAWLER_ZOMBIE_SPAWN_EGG = registerCrawlerEggItem();
    /**
     * Maps keys such as husk_left_arm to the item registered as severed_husk_left_arm; 15 sources
     * times 5 parts gives 75 entries.
     */
    private static final Map<String, Item> SOURCE_PART_ITEMS = registerSourcePartItems();

    @Override
    public void onInitialize() {
        // Loads the combat config before any handler is registered. The handlers below call
        // ConfigStore.combat() on every use rather than keeping a copy.
        ConfigStore.loadCombat();
        EmbeddedArrows.initialize();
        // Clientbound payload types are registered during initialisation. Every send in this class
        // first checks canSend, so a client without the channel receives nothing, or receives an
        // overlay message in the case of feedback.
        PayloadTypeRegistry.clientboundPlay().register(CombatSettingsPayload.ID, CombatSettingsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HitFeedbackPayload.ID, HitFeedbackPayload.CODEC);
        // Each joining player receives the server's combat config serialised as JSON.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            sendSettings(handler.player));
        // A player who starts tracking a living entity gets that entity's flag byte. An explicit 0
        // is sent when the entity has no state, so the new viewer still receives a value.
        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof LivingEntity target) {
                DismemberState state = stateOf(target);
                sendDismemberment(target, player, state == null ? (byte) 0 : flagsFor(target, state));
            }
        });
        // The collections are static, so they outlive one server in the same JVM. They are emptied
        // on stop so that no UUIDs or item entities carry over into the next world.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            RECENT_HITS.clear();
            BONUS_DAMAGE.clear();
            TEMPORARY_PART_DROPS.clear();
        });
        PayloadTypeRegistry.clientboundPlay().register(DismembermentPayload.ID, DismembermentPayload.CODEC);
        // Adds the crawler egg to the vanilla spawn eggs creative tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS)
            .register(output -> output.accept(CRAWLER_ZOMBIE_SPAWN_EGG));

        // Only locates the hit. Returning PASS lets vanilla damage go ahead, and allowDeath and
        // afterDamage read the stored record afterwards.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer) || !(entity instanceof LivingEntity target)) {
                return InteractionResult.PASS;
            }
            if (!isEligibleTarget(target)) {
                return InteractionResult.PASS;
            }

            // Uses the exact ray hit point when the callback supplies an EntityHitResult;
            // otherwise it traces the player's look ray against the target's box.
            Vec3 location = hitResult instanceof EntityHitResult entityHit
                ? entityHit.getLocation()
                : aimedLocation(serverPlayer, target);
            // Crawlers have a lowered hitbox; swings through the empty space above them miss
            if (hasCrawlerHitbox(target) && !crawlerBoundingBox(target).inflate(0.08).contains(location)) {
                // FAIL cancels the attack, so the swing deals no damage and stores no record.
                return InteractionResult.FAIL;
            }
            // Replaces any earlier record for the pair, so only the latest swing's zone counts.
            // The stamp is the server tick count that the age checks compare against.
            RECENT_HITS.put(new HitKey(serverPlayer.getUUID(), target.getUUID()),
                new HitRecord(zoneFor(target, location), sideFor(target, location), serverPlayer.level().getServer().getTickCount()));
            return InteractionResult.PASS;
        });
        UseEntityCallback.EVENT.register(WelnoTroMod::onUseEntity);
        ServerLivingEntityEvents.ALLOW_DEATH.register(WelnoTroMod::allowDeath);
        ServerLivingEntityEvents.AFTER_DAMAGE.register(WelnoTroMod::afterDamage);
        // Debris ages every tick, but the hit purge only runs when the tick count is a multiple of
        // 20. A stale record can therefore linger for up to 12 + 19 ticks, though peekHit and
        // consumeHit reject it by age first.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickTemporaryPartDrops(server.getTickCount());
            if (server.getTickCount() % 20 != 0) {
                return;
            }
            RECENT_HITS.values().removeIf(hit -> server.getTickCount() - hit.ticks > HIT_RECORD_TTL_TICKS);
        });
        // The order matters here. Parts burst using the state before it is cleared, clients
        // receive 0 flags, and for supported mobs with dismemberment on the body is discarded so
        // only the scattered parts remain. The holder's state is set to null last.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            EmbeddedArrows.drop(entity);
            if (entity.level() instanceof ServerLevel serverLevel) {
                explodeRemainingParts(serverLevel, entity, stateOf(entity));
                syncDismemberment(serverLevel, entity, (byte) 0);
                if (ConfigStore.combat().dismemberment && canDropParts(entity)) {
                    entity.discard();
                }
            }
            ((DismembermentHolder) entity).welnotro$dismemberment(null);
        });

        LOGGER.info("Critical Combat is watching for weak spots.");
    }

    /**
     * Builds an identifier in the mod namespace; used for items, game rules and advancement
     * lookups.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Grants an advancement when a name tag with one specific display name is used on a mob that
     * has the crawler hitbox. Every path returns PASS, so the name tag still applies as usual.
     */
    private static InteractionResult onUseEntity(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
        if (level.isClientSide()
            || !(player instanceof ServerPlayer serverPlayer)
            || !(entity instanceof LivingEntity target)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.getItemInHand(hand);
        if (held.is(Items.NAME_TAG) && hasCrawlerHitbox(target) && "Lt. Dan".equals(held.getHoverName().getString())) {
            awardAdvancement(serverPlayer, "where_are_your_legs_lt_dan");
        }
        return InteractionResult.PASS;
    }

    /**
     * Lets a killing blow to the legs leave the mob alive as a crawler: returning false cancels
     * the death. It uses peekHit rather than consumeHit so that afterDamage can still consume the
     * same record for this hit.
     */
    private static boolean allowDeath(LivingEntity entity, DamageSource source, float damageAmount) {
        if (!canDropParts(entity) || !ConfigStore.combat().dismemberment || BONUS_DAMAGE.contains(entity.getUUID()) || !(entity.level() instanceof ServerLevel level)) {
            return true;
        }
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            return true;
        }
        // The headless horseman is excluded from the leg-save path, so its deaths always go ahead
        // here.
        if (isHeadlessHorseman(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath())) {
            return true;
        }

        HitRecord hit = peekHit(player, entity, source);
        DismemberState state = stateOrCreate(entity);
        // Redirects a hit to the surviving leg once one leg is gone, the same choice
        // applyZoneEffect makes.
        LimbSide side = state.remainingLegSide(hit.side);
        // The projectile flag is true whenever the direct entity is not the player, for example an
        // arrow.
        int required = requiredHits(ConfigStore.combat().legHits, entity, EquipmentSlot.LEGS, player, source.getDirectEntity() != player);
        // Adds 1 because afterDamage has not yet counted this hit: with legHits 1 and required 2,
        // 1 + 1 >= 2, so the death is cancelled. Death goes ahead for other zones, an already
        // severed leg, too few hits, or a projectile while weapon roles are on, because
        // applyZoneEffect would not sever in those cases either.
        if (hit.zone != HitZone.LEGS || state.isLegSevered(side) || state.legHits(side) + 1 < required
            || (ConfigStore.combat().weaponRoles && source.getDirectEntity() != player)) {
            return true;
        }

        // Keeps the mob alive at min(max health, 12). afterDamage then severs the leg through its
        // own threshold check.
        entity.setHealth(Math.min(entity.getMaxHealth(), MIN_CRAWL_HEALTH));
        return false;
    }

    /**
     * Runs after vanilla damage lands. It skips blocked or zero hits, mobs that cannot drop parts,
     * and damage whose attributed source is not a server player.
     */
    private static void afterDamage(LivingEntity entity, DamageSource source, float baseDamage, float damageTaken, boolean blocked) {
        if (damageTaken <= 0.0F || blocked
            || !isEligibleTarget(entity)
            || !(entity.level() instanceof ServerLevel level)) {
            return;
        }
        // Skips the magic damage applied by applyBonusDamage, so one swing triggers one zone
        // effect.
        if (BONUS_DAMAGE.contains(entity.getUUID())) {
            return;
        }
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Consumes the record, so any later damage from the same player has to be located again.
        HitRecord hit = consumeHit(player, entity, source);
        // Body hits keep only the vanilla damage.
        if (hit.zone == HitZone.BODY) {
            return;
        }
        // The projectile flag is true when the direct entity is not the player; weapon-role rules
        // use it to block severing and sword and axe perks for ranged hits.
        applyZoneEffect(level, player, entity, hit, damageTaken, source.getDirectEntity() != player);
    }

    /**
     * Returns the stored swing if it is at most 12 ticks old and leaves it in the map. Otherwise
     * it locates the hit from the direct entity's position, such as an arrow, or for melee from
     * the player's look ray.
     */
    private static HitRecord peekHit(ServerPlayer player, LivingEntity target, DamageSource source) {
        HitRecord record = RECENT_HITS.get(new HitKey(player.getUUID(), target.getUUID()));
        if (record != null && player.level().getServer().getTickCount() - record.ticks <= HIT_RECORD_TTL_TICKS) {
            return record;
        }

        Entity direct = source.getDirectEntity();
        Vec3 location = direct != null && direct != player
            ? direct.position()
            : aimedLocation(player, target);
        return new HitRecord(zoneFor(target, location), sideFor(target, location), player.level().getServer().getTickCount());
    }

    /**
     * Works like peekHit but removes the record from the map, even when the record is too old to
     * use.
     */
    private static HitRecord consumeHit(ServerPlayer player, LivingEntity target, DamageSource source) {
        HitKey key = new HitKey(player.getUUID(), target.getUUID());
        HitRecord record = RECENT_HITS.remove(key);
        if (record != null && player.level().getServer().getTickCount() - record.ticks <= HIT_RECORD_TTL_TICKS) {
            return record;
        }

        Entity direct = source.getDirectEntity();
        Vec3 location = direct != null && direct != player
            ? direct.position()
            : aimedLocation(player, target);
        return new HitRecord(zoneFor(target, location), sideFor(target, location), player.level().getServer().getTickCount());
    }

    /**
     * Applies the effect for one located hit: it wears armour, increments the zone's hit counter,
     * then either severs the part (drop, gore, advancement, sync, feedback) or applies a lighter
     * status effect. The state is created on first use.
     */
    private static void applyZoneEffect(ServerLevel level, ServerPlayer player, LivingEntity target, HitRecord hit, float damageTaken, boolean projectile) {
        Vec3 center = target.getBoundingBox().getCenter();
        DismemberState state = stateOrCreate(target);
        CombatConfig config = ConfigStore.combat();
        // Severing needs dismemberment on; with weapon roles enabled, only melee hits can sever.
        boolean sever = config.dismemberment && (!config.weaponRoles || !projectile);
        // Arm hits use the chest slot, so chest armour protects the arms.
        EquipmentSlot armorSlot = hit.zone == HitZone.HEAD ? EquipmentSlot.HEAD : hit.zone == HitZone.LEGS ? EquipmentSlot.LEGS : EquipmentSlot.CHEST;
        // With armour protection on, any item in the zone's slot counts: a helmet makes a head hit
        // protected.
        boolean protectedHit = config.armorProtection && !target.getItemBySlot(armorSlot).isEmpty();
        // The thresholds are computed for all three zones from the same armour and weapon rules,
        // even though only the hit zone's value is used.
        int headRequired = requiredHits(config.headHits, target, EquipmentSlot.HEAD, player, projectile);
        int armRequired = requiredHits(config.armHits, target, EquipmentSlot.CHEST, player, projectile);
        int legRequired = requiredHits(config.legHits, target, EquipmentSlot.LEGS, player, projectile);

        if (protectedHit) {
            // Each protected hit wears the armour by armorWear durability and tells the player it
            // struck armour.
            target.getItemBySlot(armorSlot).hurtAndBreak(config.armorWear, target, armorSlot);
            feedback(player, "armor");
        }

        switch (hit.zone) {
            case HEAD -> {
                // The counter is incremented before any check, so this hit counts toward
                // headRequired.
                state.headHits++;
                // Example: 6 damage taken with headshotBonus 0.5 on a helmeted target gives 6 *
                // 0.5 * 0.5 = 1.5 extra.
                float bonus = (float) (damageTaken * config.headshotBonus * (protectedHit ? 0.5D : 1.0D));
                applyBonusDamage(level, player, target, bonus);
                // If the bonus killed the mob, decapitation is skipped and the hit reports as a
                // headshot.
                if (!target.isAlive()) {
                    feedback(player, "headshot");
                    break;
                }
                // Blindness for 35 ticks, attributed to the player.
                target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 35, 0, false, true, true), player);
                if (ConfigStore.combat().particles) {
                    level.sendParticles(ParticleTypes.CRIT, center.x, target.getY(0.85), center.z, 14, 0.22D, 0.18D, 0.22D, 0.03D);
                }
                // Witches and the headless horseman cannot lose their heads; the flag is forced
                // off and re-sent so that clients agree.
                if (!canSeverHead(target)) {
                    state.headSevered = false;
                    syncDismemberment(level, target, state);
                    feedback(player, "headshot");
                    break;
                }
                // The head comes off when enough hits have landed, or when the target is
                // unprotected and wounded: with 20 max health and a threshold of 0.25, health at
                // or below 5 qualifies.
                if (sever && !state.headSevered && (state.headHits >= headRequired || (!protectedHit && target.getHealth() <= target.getMaxHealth() * config.woundedHeadThreshold))) {
                    state.headSevered = true;
                    awardAdvancement(player, "heads_up");
                    syncDismemberment(level, target, state);
                    dropDismembermentPiece(level, target, PartDrop.HEAD);
                    sendGoreParticles(level, target, PartDrop.HEAD);
                    if (ConfigStore.combat().particles) {
                        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, center.x, target.getY(0.85), center.z, 20, 0.28D, 0.22D, 0.28D, 0.05D);
                    }
                    // Health + 1 magic damage kills the mob; BONUS_DAMAGE makes allowDeath let
                    // this death through.
                    applyBonusDamage(level, player, target, target.getHealth() + 1.0F);
                    feedback(player, "decapitated");
                    break;
                }
                feedback(player, "headshot");
            }
            case ARMS -> {
                // The arm hit is counted before the sever check, so armRequired 2 severs on the
                // second hit to that side.
                state.addArmHit(hit.side);
                // Without weapon roles any hit disarms; with them only a melee hit while holding
                // an axe does. disarm returns false when the mob's main hand is empty.
                boolean disarmed = (!config.weaponRoles || (!projectile && player.getMainHandItem().is(ItemTags.AXES))) && disarm(target);
                if (disarmed) {
                    awardAdvancement(player, "hands_off_the_merchandise");
                }
                // Severing is decided per side, so the left and right arms have independent
                // counters.
                if (sever && !state.isArmSevered(hit.side) && state.armHits(hit.side) >= armRequired) {
                    state.setArmSevered(hit.side);
                    awardAdvancement(player, "need_a_hand");
                    // Runs before the sync below; when this was the last limb it also pins the mob
                    // and grants the all-limbs advancement.
                    awardAllLimbsIfComplete(level, player, target, state);
                    syncDismemberment(level, target, state);
                    target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 400, 1, false, true, true), player);
                    dropDismembermentPiece(level, target, PartDrop.arm(hit.side));
                    sendGoreParticles(level, target, PartDrop.arm(hit.side));
                    // Example: 6 damage gives a 1.5 bonus, and 2 damage gives max(1, 0.5) = 1.
                    applyBonusDamage(level, player, target, Math.max(1.0F, damageTaken * 0.25F));
                    if (ConfigStore.combat().particles) {
                        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, center.x, target.getY(0.55), center.z, 14, 0.32D, 0.18D, 0.32D, 0.04D);
                    }
                    feedback(player, hit.side == LimbSide.LEFT ? "left_arm" : "right_arm");
                    break;
                }
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, true, true), player);
                if (ConfigStore.combat().particles) {
                    level.sendParticles(ParticleTypes.CRIT, center.x, target.getY(0.55), center.z, disarmed ? 14 : 8, 0.30D, 0.18D, 0.30D, 0.01D);
                }
                feedback(player, disarmed ? "disarmed" : "arm_hit");
            }
            case LEGS -> {
                // When one leg is already gone, every leg hit goes to the other leg.
                LimbSide side = state.remainingLegSide(hit.side);
                // Captured before this hit is counted, so the crawler feedback is sent only when
                // the mob first becomes a crawler.
                boolean wasCrawler = isCrawlerState(target, state);
                state.addLegHit(side);
                if (sever && !state.isLegSevered(side) && state.legHits(side) >= legRequired) {
                    state.setLegSevered(side);
                    awardAdvancement(player, "walk_it_off");
                    awardAllLimbsIfComplete(level, player, target, state);
                    syncDismemberment(level, target, state);
                        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 400, 3, false, true, true), player);
                        dropDismembermentPiece(level, target, PartDrop.leg(side));
                        sendGoreParticles(level, target, PartDrop.leg(side));
                        // Only when both legs are gone does the mob's movement mode change.
                        if (state.leftLegSevered && state.rightLegSevered) {
                            // A witch without legs is pinned in place rather than made to crawl.
                            if (isLeglessWitchState(target, state)) {
                                applyNoLimbsMovement(target, 1_200_000);
                            } else if (canUseCrawlerBehavior(target) && !state.hasNoLimbs()) {
                                if (!wasCrawler) {
                                    feedback(player, "crawler");
                                }
                                applyCrawlerMovement(target, 1_200_000);
                            }
                            // Recomputes the entity's dimensions now that its leg state has
                            // changed.
                            target.refreshDimensions();
                            // Lifts crawlers to the health floor, so a leg hit that brought the
                            // mob low does not leave it nearly dead.
                            if (canUseCrawlerBehavior(target) && target.getHealth() < MIN_CRAWL_HEALTH) {
                                target.setHealth(Math.min(target.getMaxHealth(), MIN_CRAWL_HEALTH));
                            }
                        }
                    if (ConfigStore.combat().particles) {
                        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, center.x, target.getY(0.20), center.z, 14, 0.30D, 0.12D, 0.30D, 0.04D);
                    }
                    feedback(player, side == LimbSide.LEFT ? "left_leg" : "right_leg");
                    break;
                }
                // A leg hit that does not sever gives Slowness II for 100 ticks.
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 1, false, true, true), player);
                if (ConfigStore.combat().particles) {
                    level.sendParticles(ParticleTypes.CRIT, center.x, target.getY(0.20), center.z, 8, 0.25D, 0.12D, 0.25D, 0.01D);
                }
                feedback(player, "hamstring");
            }
            // Unreachable from afterDamage, which returns early for body hits; the empty case
            // completes the switch.
            case BODY -> {
            }
        }
    }

    /**
     * When all four limbs are gone (the head does not count), it pins the mob, refreshes its size,
     * syncs and grants the advancement.
     */
    private static void awardAllLimbsIfComplete(ServerLevel level, ServerPlayer player, LivingEntity target, DismemberState state) {
        if (!state.hasNoLimbs()) {
            return;
        }
        applyNoLimbsMovement(target, 1_200_000);
        target.refreshDimensions();
        syncDismemberment(level, target, state);
        awardAdvancement(player, "its_just_a_flesh_wound");
    }

    private static void syncDismemberment(ServerLevel level, LivingEntity target, DismemberState state) {
        syncDismemberment(level, target, flagsFor(target, state));
    }

    /**
     * Clears the head bit for mob types that cannot lose their heads, whatever the stored state
     * says.
     */
    private static byte flagsFor(Entity target, DismemberState state) {
        byte flags = flagsFor(state);
        return canSeverHead(target) ? flags : (byte) (flags & ~DismembermentPayload.HEAD);
    }

    // Bits: 1 head, 2 left arm, 4 right arm, 8 left leg, 16 right leg
    private static byte flagsFor(DismemberState state) {
        byte flags = 0;
        if (state.headSevered) {
            flags |= DismembermentPayload.HEAD;
        }
        if (state.leftArmSevered) {
            flags |= DismembermentPayload.LEFT_ARM;
        }
        if (state.rightArmSevered) {
            flags |= DismembermentPayload.RIGHT_ARM;
        }
        if (state.leftLegSevered) {
            flags |= DismembermentPayload.LEFT_LEG;
        }
        if (state.rightLegSevered) {
            flags |= DismembermentPayload.RIGHT_LEG;
        }
        return flags;
    }

    /**
     * Sends the flag byte to every player currently tracking the target.
     */
    private static void syncDismemberment(ServerLevel level, LivingEntity target, byte flags) {
        for (ServerPlayer viewer : PlayerLookup.tracking(target)) {
            sendDismemberment(target, viewer, flags);
        }
    }

    private static void sendDismemberment(LivingEntity target, ServerPlayer viewer, byte flags) {
        if (ServerPlayNetworking.canSend(viewer, DismembermentPayload.ID)) {
            ServerPlayNetworking.send(viewer, new DismembermentPayload(target.getId(), flags));
        }
    }

    /**
     * Sends the whole combat config as JSON, skipping clients that cannot receive the payload.
     */
    public static void sendSettings(ServerPlayer player) {
        if (ServerPlayNetworking.canSend(player, CombatSettingsPayload.ID)) {
            ServerPlayNetworking.send(player, new CombatSettingsPayload(ConfigStore.JSON.toJson(ConfigStore.combat())));
        }
    }

    /**
     * Sends the event name as a payload when the client supports it; otherwise it shows the
     * translated text welnotro.message.<event> in the action bar.
     */
    private static void feedback(ServerPlayer player, String event) {
        if (ServerPlayNetworking.canSend(player, HitFeedbackPayload.ID)) {
            ServerPlayNetworking.send(player, new HitFeedbackPayload(event));
        } else {
            player.sendOverlayMessage(Component.translatable("welnotro.message." + event));
        }
    }

    /**
     * Example: base 3, armour in the slot and armorExtraHits 2 gives 5, and melee with a sword
     * under weapon roles gives 4. Base 1 with a sword becomes 0 and is clamped up to 1.
     */
    private static int requiredHits(int base, LivingEntity target, EquipmentSlot armorSlot, ServerPlayer player, boolean projectile) {
        CombatConfig config = ConfigStore.combat();
        int result = base + (config.armorProtection && !target.getItemBySlot(armorSlot).isEmpty() ? config.armorExtraHits : 0);
        if (config.weaponRoles && !projectile && player.getMainHandItem().is(ItemTags.SWORDS)) {
            result--;
        }
        return Math.max(1, result);
    }

    /**
     * Deals extra magic damage straight away, inside the vanilla invulnerability window, then puts
     * the window back as it was. The UUID guard stops this damage from being treated as a new
     * located hit.
     */
    private static void applyBonusDamage(ServerLevel level, ServerPlayer player, LivingEntity target, float amount) {
        if (amount <= 0.0F || !target.isAlive()) {
            return;
        }
        BONUS_DAMAGE.add(target.getUUID());
        // The cooldown and the last-hurt amount are saved so the follow-up hit does not change how
        // the mob's next real hit is reduced.
        int damageCooldown = target.damageCooldownTime;
        DamageWindowAccess window = (DamageWindowAccess) target;
        float lastHurt = window.welnotro$lastHurt();
        try {
            target.damageCooldownTime = 0;
            // Clearing the cooldown first stops vanilla from ignoring or shrinking this second hit
            // in the same tick.
            target.hurtServer(level, player.damageSources().magic(), amount);
        } finally {
            // Runs in a finally block, so the window values and the guard are restored even if
            // hurtServer throws.
            target.damageCooldownTime = damageCooldown;
            window.welnotro$lastHurt(lastHurt);
            BONUS_DAMAGE.remove(target.getUUID());
        }
    }

    /**
     * A spray at the cut: arms and legs are offset 0.28 along world X by side, and the head gets
     * more and wider particles.
     */
    private static void sendGoreParticles(ServerLevel level, LivingEntity target, PartDrop part) {
        if (!ConfigStore.combat().particles || !level.getGameRules().get(GORE)) {
            return;
        }
        Vec3 center = target.getBoundingBox().getCenter();
        double side = switch (part) {
            case LEFT_ARM, LEFT_LEG -> -0.28D;
            case RIGHT_ARM, RIGHT_LEG -> 0.28D;
            case HEAD -> 0.0D;
        };
        double y = target.getY(part.isLeg() ? 0.22D : part == PartDrop.HEAD ? 0.84D : 0.55D);
        int count = part == PartDrop.HEAD ? 30 : 18;
        double spread = part == PartDrop.HEAD ? 0.24D : 0.18D;
        level.sendParticles(BLOOD_SPRINKLE, center.x + side, y, center.z, count, spread, 0.12D, spread, 0.035D);
    }

    /**
     * Drops every part that was not already severed; a null state means no part was severed, so
     * all five burst out.
     */
    private static void explodeRemainingParts(ServerLevel level, LivingEntity target, DismemberState state) {
        if (!ConfigStore.combat().dismemberment || !canDropParts(target)) {
            return;
        }
        // The head bursts for witches and the headless horseman even if the head flag was set,
        // since those types cannot have severed it.
        if (state == null || !canSeverHead(target) || !state.headSevered) {
            dropDeathBurstPiece(level, target, PartDrop.HEAD);
        }
        if (state == null || !state.leftArmSevered) {
            dropDeathBurstPiece(level, target, PartDrop.LEFT_ARM);
        }
        if (state == null || !state.rightArmSevered) {
            dropDeathBurstPiece(level, target, PartDrop.RIGHT_ARM);
        }
        if (state == null || !state.leftLegSevered) {
            dropDeathBurstPiece(level, target, PartDrop.LEFT_LEG);
        }
        if (state == null || !state.rightLegSevered) {
            dropDeathBurstPiece(level, target, PartDrop.RIGHT_LEG);
        }
        // The drops above do not depend on particles; only the blood and damage-indicator bursts
        // are gated here.
        if (!ConfigStore.combat().particles || !level.getGameRules().get(GORE)) {
            return;
        }
        Vec3 center = target.getBoundingBox().getCenter();
        level.sendParticles(BLOOD_SPRINKLE, center.x, target.getY(0.48D), center.z, 38, 0.36D, 0.28D, 0.36D, 0.055D);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, center.x, target.getY(0.52D), center.z, 18, 0.30D, 0.20D, 0.30D, 0.04D);
    }

    /**
     * A death-burst piece is thrown harder than a dismemberment piece: 0.18 to 0.36 sideways and
     * 0.22 to 0.34 up, with a random forward drift.
     */
    private static void dropDeathBurstPiece(ServerLevel level, LivingEntity target, PartDrop part) {
        // Nothing drops when debris is off or the live debris count has reached maxDebris.
        if (!ConfigStore.combat().debris || TEMPORARY_PART_DROPS.size() >= ConfigStore.combat().maxDebris) {
            return;
        }
        ItemStack piece = partStack(target, part);
        Vec3 center = target.getBoundingBox().getCenter();
        double side = switch (part) {
            case LEFT_ARM, LEFT_LEG -> -1.0D;
            case RIGHT_ARM, RIGHT_LEG -> 1.0D;
            // The head has no side, so it goes left or right at random with a smaller 0.65 factor.
            case HEAD -> target.getRandom().nextBoolean() ? 0.65D : -0.65D;
        };
        double forward = (target.getRandom().nextDouble() - 0.5D) * 0.34D;
        ItemEntity drop = new ItemEntity(level, center.x + side * 0.18D, target.getY(part.isLeg() ? 0.22D : part == PartDrop.HEAD ? 0.78D : 0.48D), center.z, piece,
            side * (0.18D + target.getRandom().nextDouble() * 0.18D), 0.22D + target.getRandom().nextDouble() * 0.12D, forward);
        // The part cannot be picked up, and the dying mob is recorded as its thrower.
        drop.setNeverPickUp();
        drop.setThrower(target);
        if (level.addFreshEntity(drop)) {
            // Expiry is the current tick plus the lifetime in ticks: a 10-second lifetime started
            // at tick 1000 expires at tick 1200.
            TEMPORARY_PART_DROPS.add(new TemporaryPartDrop(drop, level.getServer().getTickCount() + ConfigStore.combat().debrisLifetimeSeconds * 20));
            if (ConfigStore.combat().particles && level.getGameRules().get(GORE)) {
                level.sendParticles(BLOOD_SPRINKLE, drop.getX(), drop.getY() + 0.08D, drop.getZ(), 6, 0.08D, 0.03D, 0.08D, 0.01D);
            }
        }
    }

    /**
     * Same as dropDeathBurstPiece but gentler: the piece spawns 0.25 out from centre at the part's
     * height, with 0.08 to 0.13 sideways speed and a fixed 0.12 upward.
     */
    private static void dropDismembermentPiece(ServerLevel level, LivingEntity target, PartDrop part) {
        if (!ConfigStore.combat().debris || TEMPORARY_PART_DROPS.size() >= ConfigStore.combat().maxDebris) {
            return;
        }
        ItemStack piece = partStack(target, part);
        Vec3 center = target.getBoundingBox().getCenter();
        double side = switch (part) {
            case LEFT_ARM, LEFT_LEG -> -1.0D;
            case RIGHT_ARM, RIGHT_LEG -> 1.0D;
            case HEAD -> target.getRandom().nextBoolean() ? 1.0D : -1.0D;
        };
        ItemEntity drop = new ItemEntity(level, center.x + side * 0.25D, target.getY(part.isLeg() ? 0.22D : part == PartDrop.HEAD ? 0.85D : 0.55D), center.z, piece,
            side * (0.08D + target.getRandom().nextDouble() * 0.05D), 0.12D, (target.getRandom().nextDouble() - 0.5D) * 0.10D);
        drop.setNeverPickUp();
        drop.setThrower(target);
        if (level.addFreshEntity(drop)) {
            TEMPORARY_PART_DROPS.add(new TemporaryPartDrop(drop, level.getServer().getTickCount() + ConfigStore.combat().debrisLifetimeSeconds * 20));
            if (ConfigStore.combat().particles && level.getGameRules().get(GORE)) {
                level.sendParticles(BLOOD_SPRINKLE, drop.getX(), drop.getY() + 0.08D, drop.getZ(), 8, 0.10D, 0.03D, 0.10D, 0.01D);
            }
        }
    }

    /**
     * A part from a baby mob carries a custom-data boolean that isBabySeveredPartItem reads back.
     */
    private static ItemStack partStack(LivingEntity target, PartDrop part) {
        ItemStack stack = new ItemStack(partItem(target, part));
        if (target.isBaby()) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("WelnoTroBabyPart", true));
        }
        return stack;
    }

    /**
     * Composes a key from the aliased source and the part path, for example a husk's left arm
     * gives husk_left_arm; the generic item is used when no such key exists.
     */
    private static Item partItem(LivingEntity target, PartDrop part) {
        Item item = SOURCE_PART_ITEMS.get(sourceFor(target) + "_" + part.path());
        if (item != null) {
            return item;
        }
        return switch (part) {
            case HEAD -> SEVERED_HEAD;
            case LEFT_ARM -> SEVERED_LEFT_ARM;
            case RIGHT_ARM -> SEVERED_RIGHT_ARM;
            case LEFT_LEG -> SEVERED_LEFT_LEG;
            case RIGHT_LEG -> SEVERED_RIGHT_LEG;
        };
    }

    /**
     * True for any item in the mod namespace whose path starts with severed_, covering both the
     * generic and the per-source parts.
     */
    public static boolean isSeveredPartItem(ItemStack stack) {
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return MOD_ID.equals(namespace) && path.startsWith("severed_");
    }

    /**
     * Reads the baby marker from the stack's custom data; false when there is no custom data or no
     * marker.
     */
    public static boolean isBabySeveredPartItem(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.getBooleanOr("WelnoTroBabyPart", false);
    }

    private static String sourceFor(LivingEntity target) {
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).getPath();
        return sourceAlias(path);
    }

    /**
     * Players never drop parts; other mobs must have a supported type path.
     */
    private static boolean canDropParts(LivingEntity entity) {
        return !(entity instanceof Player) && isSupportedPartSource(entity);
    }

    private static boolean isSupportedPartSource(LivingEntity entity) {
        return isSupportedPartSource(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath());
    }

    /**
     * Lists two paths that PART_SOURCES does not have, parched and headless_horseman; sourceAlias
     * maps them to existing item sets.
     */
    private static boolean isSupportedPartSource(String path) {
        return switch (path) {
            case "zombie", "husk", "zombie_villager", "skeleton", "stray", "parched", "drowned", "bogged", "pillager", "vindicator", "headless_horseman", "evoker", "witch", "zombified_piglin", "piglin", "piglin_brute", "wither_skeleton" -> true;
            default -> false;
        };
    }

    /**
     * Unsupported paths fall back to the zombie items; a witch uses the evoker items.
     */
    private static String sourceAlias(String path) {
        return switch (path) {
            case "parched" -> "skeleton";
            case "headless_horseman" -> "vindicator";
            case "witch" -> "evoker";
            default -> isSupportedPartSource(path) ? path : "zombie";
        };
    }

    /**
     * Registers every source and part pair during class initialisation, so the items exist before
     * onInitialize.
     */
    private static Map<String, Item> registerSourcePartItems() {
        Map<String, Item> items = new HashMap<>();
        for (String source : PART_SOURCES) {
            for (PartDrop part : PartDrop.values()) {
                String name = "severed_" + source + "_" + part.path();
                items.put(source + "_" + part.path(), registerItem(name));
            }
        }
        return items;
    }

    /**
     * Slowness at amplifier 255 with horizontal velocity zeroed and navigation stopped holds the
     * mob in place. Speed is removed first because baby crawlers are given Speed.
     */
    private static void applyNoLimbsMovement(LivingEntity target, int duration) {
        target.removeEffect(MobEffects.SPEED);
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, duration, 255, false, true, true));
        target.setDeltaMovement(0.0D, target.getDeltaMovement().y, 0.0D);
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
        }
    }

    /**
     * Adult crawlers get Slowness IV, while baby crawlers lose Slowness and get Speed II instead.
     */
    private static void applyCrawlerMovement(LivingEntity target, int duration) {
        if (target.isBaby()) {
            target.removeEffect(MobEffects.SLOWNESS);
            target.addEffect(new MobEffectInstance(MobEffects.SPEED, duration, 1, false, true, true));
        } else {
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, duration, 3, false, true, true));
        }
    }

    /**
     * The root advancement is granted first on every call, so the tree is unlocked before the
     * child.
     */
    private static void awardAdvancement(ServerPlayer player, String path) {
        awardAdvancementPath(player, "root");
        awardAdvancementPath(player, path);
    }

    /**
     * An advancement that is not loaded is skipped without error.
     */
    private static void awardAdvancementPath(ServerPlayer player, String path) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(id(path));
        if (advancement != null) {
            player.getAdvancements().award(advancement, "done");
        }
    }

    /**
     * Hit counts are written whenever a state exists; the flag key is written only when at least
     * one part is severed after the head rule is applied.
     */
    public static void saveDismemberment(Entity entity, ValueOutput output) {
        DismemberState state = stateOf(entity);
        if (state == null) {
            output.discard("WelnoTroDismemberment");
            return;
        }
        output.putInt("WelnoTroHeadHits", state.headHits);
        output.putInt("WelnoTroLeftArmHits", state.leftArmHits);
        output.putInt("WelnoTroRightArmHits", state.rightArmHits);
        output.putInt("WelnoTroLeftLegHits", state.leftLegHits);
        output.putInt("WelnoTroRightLegHits", state.rightLegHits);
        byte flags = flagsFor(entity, state);
        if (flags == 0) {
            output.discard("WelnoTroDismemberment");
        } else {
            output.putByte("WelnoTroDismemberment", flags);
        }
    }

    /**
     * Rebuilds the state from saved data, clamping each counter to 0..1000 and dropping the head
     * bit for types that cannot lose their heads.
     */
    public static void loadDismemberment(LivingEntity target, ValueInput input) {
        byte flags = input.getByteOr("WelnoTroDismemberment", (byte) 0);
        if (!canSeverHead(target)) {
            flags &= ~DismembermentPayload.HEAD;
        }
        DismemberState state = new DismemberState();
        state.headHits = Math.clamp(input.getIntOr("WelnoTroHeadHits", 0), 0, 1000);
        state.leftArmHits = Math.clamp(input.getIntOr("WelnoTroLeftArmHits", 0), 0, 1000);
        state.rightArmHits = Math.clamp(input.getIntOr("WelnoTroRightArmHits", 0), 0, 1000);
        state.leftLegHits = Math.clamp(input.getIntOr("WelnoTroLeftLegHits", 0), 0, 1000);
        state.rightLegHits = Math.clamp(input.getIntOr("WelnoTroRightLegHits", 0), 0, 1000);
        // A mob with no flags and no hits is left with a null state, so undamaged mobs carry none.
        if (flags == 0 && state.headHits == 0 && state.leftArmHits == 0 && state.rightArmHits == 0 && state.leftLegHits == 0 && state.rightLegHits == 0) {
            ((DismembermentHolder) target).welnotro$dismemberment(null);
            return;
        }
        // Applying the flags also raises the hit counters: a severed arm gets at least 2, a
        // severed leg at least 1.
        state.applyFlags(flags);
        ((DismembermentHolder) target).welnotro$dismemberment(state);
        // Re-applies the movement and size that match the loaded state; the three branches are
        // exclusive and tested in this order.
        if (state.hasNoLimbs()) {
            applyNoLimbsMovement(target, 1_200_000);
            target.refreshDimensions();
        } else if (isLeglessWitchState(target, state)) {
            applyNoLimbsMovement(target, 1_200_000);
            target.refreshDimensions();
        } else if (isCrawlerState(target, state)) {
            applyCrawlerMovement(target, 1_200_000);
            target.refreshDimensions();
        }
    }

    /**
     * Holds a limbless mob or a legless witch in place. If its Slowness is missing, below
     * amplifier 255, or has fewer than 30 ticks left, a 60-tick pin is applied; otherwise only the
     * horizontal velocity and navigation are stopped.
     */
    public static void pinNoLimbsMob(Entity entity) {
        if (!(entity.level() instanceof ServerLevel) || !(entity instanceof LivingEntity living)) {
            return;
        }
        DismemberState state = stateOf(entity);
        if (state == null || (!state.hasNoLimbs() && !isLeglessWitchState(entity, state))) {
            return;
        }
        MobEffectInstance slow = living.getEffect(MobEffects.SLOWNESS);
        if (slow == null || slow.getAmplifier() != 255 || slow.getDuration() < 30) {
            applyNoLimbsMovement(living, 60);
        } else {
            living.setDeltaMovement(0.0D, living.getDeltaMovement().y, 0.0D);
            if (living instanceof Mob mob) {
                mob.getNavigation().stop();
            }
        }
    }

    /**
     * Null for entities that are not holders, and for holders that have no state yet.
     */
    public static DismemberState stateOf(Entity entity) {
        return entity instanceof DismembermentHolder holder ? holder.welnotro$dismemberment() : null;
    }

    /**
     * Casts without checking, so it expects an entity that implements DismembermentHolder; it
     * attaches a fresh state on first use.
     */
    private static DismemberState stateOrCreate(LivingEntity entity) {
        DismembermentHolder holder = (DismembermentHolder) entity;
        DismemberState state = holder.welnotro$dismemberment();
        if (state == null) {
            state = new DismemberState();
            holder.welnotro$dismemberment(state);
        }
        return state;
    }

    /**
     * Makes a mob a crawler directly: both legs severed with at least one hit each, full health,
     * crawler movement, new dimensions, then a sync to viewers.
     */
    public static void makeCrawler(ServerLevel level, LivingEntity target) {
        DismemberState state = stateOrCreate(target);
        state.leftLegSevered = true;
        state.rightLegSevered = true;
        state.leftLegHits = Math.max(state.leftLegHits, 1);
        state.rightLegHits = Math.max(state.rightLegHits, 1);
        target.setHealth(target.getMaxHealth());
        applyCrawlerMovement(target, 1_200_000);
        target.refreshDimensions();
        syncDismemberment(level, target, state);
    }

    /**
     * Always false on the client side; on the server it needs both legs severed and a type that
     * can crawl.
     */
    public static boolean hasCrawlerHitbox(Entity entity) {
        DismemberState state = stateOf(entity);
        return !entity.level().isClientSide() && isCrawlerState(entity, state);
    }

    public static boolean canUseCrawlerBehavior(Entity entity) {
        return canUseCrawlerBehavior(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath());
    }

    /**
     * Witches and the headless horseman cannot crawl; every other type path can.
     */
    public static boolean canUseCrawlerBehavior(String entityTypePath) {
        return !isWitch(entityTypePath) && !isHeadlessHorseman(entityTypePath);
    }

    /**
     * Uses the same two exclusions as canUseCrawlerBehavior.
     */
    private static boolean canSeverHead(Entity entity) {
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        return !isWitch(path) && !isHeadlessHorseman(path);
    }

    private static boolean isCrawlerState(Entity entity, DismemberState state) {
        return state != null && canUseCrawlerBehavior(entity) && state.leftLegSevered && state.rightLegSevered;
    }

    private static boolean isLeglessWitchState(Entity entity, DismemberState state) {
        return state != null && isWitch(entity) && state.leftLegSevered && state.rightLegSevered;
    }

    public static boolean isWitch(Entity entity) {
        return isWitch(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath());
    }

    public static boolean isWitch(String entityTypePath) {
        return "witch".equals(entityTypePath);
    }

    public static boolean isHeadlessHorseman(String entityTypePath) {
        return "headless_horseman".equals(entityTypePath);
    }

    /**
     * A box standing on the entity's feet with its current width and height: width 0.6 and height
     * 0.9 at y 64 spans y 64 to 64.9.
     */
    public static AABB crawlerBoundingBox(Entity entity) {
        float width = entity.getBbWidth();
        float height = entity.getBbHeight();
        Vec3 position = entity.position();
        return AABB.ofSize(new Vec3(position.x, position.y + height * 0.5D, position.z), width, height, width);
    }

    /**
     * Example: a standing height of 1.95 gives 0.8775, while 1.0 gives 0.45, which is raised to
     * the 0.55 minimum.
     */
    public static float crawlerHitboxHeight(float standingHeight) {
        return Math.max(0.55F, standingHeight * 0.45F);
    }

    private static GameRule<Boolean> registerBooleanGameRule(String name, GameRuleCategory category, boolean defaultValue) {
        return GameRuleBuilder.forBoolean(defaultValue)
            .category(category)
            .buildAndRegister(id(name));
    }

    /**
     * Registers the egg under crawler_zombie_spawn_egg with its own item subclass.
     */
    private static Item registerCrawlerEggItem() {
        Identifier id = id("crawler_zombie_spawn_egg");
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(
            BuiltInRegistries.ITEM,
            id,
            new CrawlerZombieSpawnEggItem(new Item.Properties().setId(key))
        );
    }

    /**
     * Registers a plain item whose properties carry its registry key.
     */
    private static Item registerItem(String name) {
        Identifier id = id(name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(
            BuiltInRegistries.ITEM,
            id,
            new Item(new Item.Properties().setId(key))
        );
    }

    /**
     * Runs every tick. It drops entries whose entity is already gone, plays the landing sound once
     * on first ground contact, and discards pieces at or past their expiry tick.
     */
    private static void tickTemporaryPartDrops(int tick) {
        var iterator = TEMPORARY_PART_DROPS.iterator();
        while (iterator.hasNext()) {
            TemporaryPartDrop partDrop = iterator.next();
            if (partDrop.entity.isRemoved()) {
                iterator.remove();
                continue;
            }
            if (!partDrop.landed && partDrop.entity.onGround()) {
                playPartLandingSound(partDrop.entity);
                partDrop.landed = true;
            }
            if (tick >= partDrop.expireTick) {
                partDrop.entity.discard();
                iterator.remove();
            }
        }
    }

    /**
     * The pitch ranges from 0.82 to 1.10, so pieces landing together do not all sound the same.
     */
    private static void playPartLandingSound(ItemEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        float pitch = 0.82F + entity.getRandom().nextFloat() * 0.28F;
        level.playSound(
            null,
            entity.getX(),
            entity.getY(),
            entity.getZ(),
            SoundEvents.SLIME_BLOCK_FALL,
            SoundSource.HOSTILE,
            0.42F,
            pitch
        );
    }

    /**
     * Drops a copy of the held item and empties the slot. Mobs then stop picking up loot, so they
     * do not simply take the weapon back.
     */
    private static boolean disarm(LivingEntity target) {
        ItemStack held = target.getMainHandItem();
        if (held.isEmpty()) {
            return false;
        }
        ItemStack dropped = held.copy();
        target.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        target.drop(dropped, true, Prediction.SERVER_ONLY);
        if (target instanceof Mob mob) {
            mob.setCanPickUpLoot(false);
        }
        return true;
    }

    /**
     * Part-dropping mobs that are still alive; both the attack callback and afterDamage use this
     * check.
     */
    private static boolean isEligibleTarget(LivingEntity entity) {
        return canDropParts(entity) && entity.isAlive();
    }

    /**
     * A spawn egg that spawns a zombie and immediately turns it into a crawler.
     */
    private static final class CrawlerZombieSpawnEggItem extends Item {

        private CrawlerZombieSpawnEggItem(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult useOn(UseOnContext context) {
            // On the client it reports success without acting; the spawn happens on the server.
            if (!(context.getLevel() instanceof ServerLevel level)) {
                return InteractionResult.SUCCESS;
            }
            Player player = context.getPlayer();
            // Blocked when the crawler egg rule or dismemberment is off; the player sees an
            // overlay message.
            if (!level.getGameRules().get(CRAWLER_EGG) || !ConfigStore.combat().dismemberment) {
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.sendOverlayMessage(Component.translatable("welnotro.message.crawlers_disabled"));
                }
                return InteractionResult.FAIL;
            }
            // Spawns in the block next to the clicked face.
            BlockPos spawnPos = context.getClickedPos().relative(context.getClickedFace());
            LivingEntity crawler = EntityTypes.ZOMBIE.spawn(
                level,
                context.getItemInHand(),
                player,
                spawnPos,
                EntitySpawnReason.SPAWN_ITEM_USE,
                true,
                false
            );
            if (crawler == null) {
                return InteractionResult.FAIL;
            }
            makeCrawler(level, crawler);
            if (player instanceof ServerPlayer serverPlayer) {
                awardAdvancement(serverPlayer, "crawl_space_program");
            }
            // Uses up one egg unless a creative player used it; with no player the egg is also
            // used up.
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
            return InteractionResult.SUCCESS_SERVER;
        }
    }

    /**
     * Casts the look ray to the player's interaction range plus one block and clips it against the
     * crawler box or the normal box; if the ray misses, the box centre is used.
     */
    private static Vec3 aimedLocation(ServerPlayer player, LivingEntity target) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(player.entityInteractionRange() + 1.0D));
        AABB box = hasCrawlerHitbox(target) ? crawlerBoundingBox(target) : target.getBoundingBox();
        return box.clip(start, end).orElse(box.getCenter());
    }

    /**
     * Example: a 2.0-tall box from y 64; a hit at y 65.6 is 0.8 of the height and counts as HEAD,
     * and one at y 64.5 is 0.25 and counts as LEGS.
     */
    private static HitZone zoneFor(LivingEntity target, Vec3 hit) {
        AABB box = hasCrawlerHitbox(target) ? crawlerBoundingBox(target) : target.getBoundingBox();
        double height = Math.max(0.1D, box.getYsize());
        double vertical = (hit.y - box.minY) / height;
        if (vertical >= 0.78D) {
            return HitZone.HEAD;
        }
        if (vertical <= 0.34D) {
            return HitZone.LEGS;
        }

        // Offsets from the centre are measured as a fraction of box width. ARMS needs both the X
        // and Z offsets at or above 0.22, for example 0.15/0.6 = 0.25 and 0.14/0.6 = 0.233, so a
        // hit near a vertical edge. A hit in the middle of a face counts as BODY.
        double x = Math.abs(hit.x - (box.minX + box.maxX) * 0.5D) / Math.max(0.1D, box.getXsize());
        double z = Math.abs(hit.z - (box.minZ + box.maxZ) * 0.5D) / Math.max(0.1D, box.getZsize());
        if (Math.min(x, z) >= 0.22D) {
            return HitZone.ARMS;
        }
        return HitZone.BODY;
    }

    /**
     * Projects the centre-to-hit offset onto the yaw's cosine and sine: at yaw 0 this is centre.x
     * - hit.x, so a hit at smaller X gives a positive value and RIGHT.
     */
    private static LimbSide sideFor(LivingEntity target, Vec3 hit) {
        Vec3 center = target.getBoundingBox().getCenter();
        double yaw = Math.toRadians(target.getYRot());
        double rightDot = (center.x - hit.x) * Math.cos(yaw) + (center.z - hit.z) * Math.sin(yaw);
        return rightDot >= 0.0D ? LimbSide.RIGHT : LimbSide.LEFT;
    }

    /**
     * Vertical and edge bands of the hit box that zoneFor chooses from.
     */
    private enum HitZone {
        HEAD,
        ARMS,
        LEGS,
        BODY
    }

    private enum LimbSide {
        LEFT,
        RIGHT
    }

    /**
     * Severable parts; path() supplies the item name suffix for each.
     */
    private enum PartDrop {
        HEAD,
        LEFT_ARM,
        RIGHT_ARM,
        LEFT_LEG,
        RIGHT_LEG;

        private static PartDrop arm(LimbSide side) {
            return side == LimbSide.LEFT ? LEFT_ARM : RIGHT_ARM;
        }

        private static PartDrop leg(LimbSide side) {
            return side == LimbSide.LEFT ? LEFT_LEG : RIGHT_LEG;
        }

        private boolean isLeg() {
            return this == LEFT_LEG || this == RIGHT_LEG;
        }

        private String path() {
            return switch (this) {
                case HEAD -> "head";
                case LEFT_ARM -> "left_arm";
                case RIGHT_ARM -> "right_arm";
                case LEFT_LEG -> "left_leg";
                case RIGHT_LEG -> "right_leg";
            };
        }
    }

    /**
     * Identifies one attacker hitting one target.
     */
    private record HitKey(UUID attacker, UUID target) {
    }

    /**
     * A located hit: the zone, the side, and the server tick it was recorded at.
     */
    private record HitRecord(HitZone zone, LimbSide side, int ticks) {
    }

    /**
     * A spawned part with the tick it expires at; landed makes sure the landing sound plays only
     * once.
     */
    private static final class TemporaryPartDrop {
        private final ItemEntity entity;
        private final int expireTick;
        private boolean landed;

        private TemporaryPartDrop(ItemEntity entity, int expireTick) {
            this.entity = entity;
            this.expireTick = expireTick;
        }
    }

    /**
     * Per-mob hit counters and severed flags, stored on the entity through DismembermentHolder.
     */
    public static final class DismemberState {
        private int headHits;
        private int leftArmHits;
        private int rightArmHits;
        private int leftLegHits;
        private int rightLegHits;
        private boolean headSevered;
        private boolean leftArmSevered;
        private boolean rightArmSevered;
        private boolean leftLegSevered;
        private boolean rightLegSevered;

        private boolean hasNoLimbs() {
            return leftArmSevered && rightArmSevered && leftLegSevered && rightLegSevered;
        }

        /**
         * Sets all five severed flags from the bits and raises the counters so they stay
         * consistent with severed parts.
         */
        private void applyFlags(byte flags) {
            headSevered = (flags & DismembermentPayload.HEAD) != 0;
            leftArmSevered = (flags & DismembermentPayload.LEFT_ARM) != 0;
            rightArmSevered = (flags & DismembermentPayload.RIGHT_ARM) != 0;
            leftLegSevered = (flags & DismembermentPayload.LEFT_LEG) != 0;
            rightLegSevered = (flags & DismembermentPayload.RIGHT_LEG) != 0;
            headHits = headSevered ? Math.max(headHits, 2) : headHits;
            leftArmHits = leftArmSevered ? Math.max(leftArmHits, 2) : leftArmHits;
            rightArmHits = rightArmSevered ? Math.max(rightArmHits, 2) : rightArmHits;
            leftLegHits = leftLegSevered ? Math.max(leftLegHits, 1) : leftLegHits;
            rightLegHits = rightLegSevered ? Math.max(rightLegHits, 1) : rightLegHits;
        }

        private void addArmHit(LimbSide side) {
            if (side == LimbSide.LEFT) {
                leftArmHits++;
            } else {
                rightArmHits++;
            }
        }

        /**
         * With only the left leg severed it returns RIGHT whatever side was preferred; with both
         * or neither severed it returns the preferred side.
         */
        private LimbSide remainingLegSide(LimbSide preferred) {
            if (leftLegSevered && !rightLegSevered) {
                return LimbSide.RIGHT;
            }
            if (rightLegSevered && !leftLegSevered) {
                return LimbSide.LEFT;
            }
            return preferred;
        }

        private void addLegHit(LimbSide side) {
            if (side == LimbSide.LEFT) {
                leftLegHits++;
            } else {
                rightLegHits++;
            }
        }

        private int armHits(LimbSide side) {
            return side == LimbSide.LEFT ? leftArmHits : rightArmHits;
        }

        private int legHits(LimbSide side) {
            return side == LimbSide.LEFT ? leftLegHits : rightLegHits;
        }

        private boolean isArmSevered(LimbSide side) {
            return side == LimbSide.LEFT ? leftArmSevered : rightArmSevered;
        }

        private boolean isLegSevered(LimbSide side) {
            return side == LimbSide.LEFT ? leftLegSevered : rightLegSevered;
        }

        private void setArmSevered(LimbSide side) {
            if (side == LimbSide.LEFT) {
                leftArmSevered = true;
            } else {
                rightArmSevered = true;
            }
        }

        private void setLegSevered(LimbSide side) {
            if (side == LimbSide.LEFT) {
                leftLegSevered = true;
            } else {
                rightLegSevered = true;
            }
        }
    }
}
