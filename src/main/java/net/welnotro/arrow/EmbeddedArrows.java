/*
 * Tracks arrows that strike mobs on the server. A hit may bank an arrow item and record a
 * body-relative arrow for display. hit adds records, tick removes expired ones, and each change
 * pushes the whole list to tracking players through broadcast. send serves one player who starts
 * tracking the mob. Both lists live on the mob through EmbeddedArrowHolder, save and load persist
 * them, and drop spawns the banked items and empties that list. initialize registers the payload
 * type and must run before anything is sent.
 */
package net.welnotro.arrow;

import java.util.List;

import net.welnotro.network.EmbeddedArrowsPayload;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class EmbeddedArrows {
    /**
     * 1200 ticks, which is one minute at 20 ticks per second.
     */
    public static final int VISUAL_LIFETIME_TICKS = 20 * 60;

    private EmbeddedArrows() {}

    /**
     * Start-tracking hook: a player who comes into range of a mob receives its current arrows
     * immediately instead of waiting for the next change.
     */
    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(EmbeddedArrowsPayload.ID, EmbeddedArrowsPayload.CODEC);
        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof Mob mob) send(mob, player);
        });
    }

    /**
     * Ignores non-mob targets, client-side levels and piercing arrows (pierce level above 0), so
     * only a plain arrow hit on a server mob is handled.
     */
    public static void hit(AbstractArrow arrow, EntityHitResult hit, ItemStack pickupItem) {
        if (!(hit.getEntity() instanceof Mob target) || !(target.level() instanceof ServerLevel serverLevel)
                || arrow.getPierceLevel() > 0) return;
        EmbeddedArrowHolder holder = (EmbeddedArrowHolder) target;
        ItemStack weapon = arrow.getWeaponItem();
        // A weapon with Infinity blocks banking. A null weapon counts as having no Infinity.
        boolean infinity = weapon != null && EnchantmentHelper.getItemEnchantmentLevel(serverLevel.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.INFINITY), weapon) > 0;
        // Banks one item per hit, and only for pickup-allowed arrows. A dead or removed target
        // gets the item spawned at its location straight away rather than stored on it.
        if (arrow.pickup == AbstractArrow.Pickup.ALLOWED && !infinity) {
            ItemStack recovered = pickupItem.copyWithCount(1);
            List<ItemStack> recoverable = holder.welnotro$recoverableArrows();
            if (target.isAlive() && !target.isRemoved()) addRecoverable(recoverable, recovered);
            else target.spawnAtLocation(serverLevel, recovered);
        }
        // Past this point only living targets get a visual record.
        if (!target.isAlive() || target.isRemoved()) return;
        // Rotates the hit offset into the body frame by yBodyRot and divides by scale, so the
        // arrow follows the body as it turns and grows. For example, yaw 0, offset (0.3, 1.2,
        // -0.4) and scale 1 give dx 0.3, dz 0.4 and height 1.501 - 1.2 = 0.301.
        double yaw = Math.toRadians(target.yBodyRot);
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        Vec3 offset = hit.getLocation().subtract(target.position());
        Vec3 direction = arrow.getDeltaMovement().normalize();
        // The 0.01 floor keeps the divisions below from dividing by zero or by a negative scale.
        float scale = Math.max(0.01F, target.getScale());
        float dx = (float) ((offset.x * cos + offset.z * sin) / scale);
        float dz = (float) ((offset.x * sin - offset.z * cos) / scale);
        float height = 1.501F - (float) offset.y / scale;
        // The flight direction is rotated the same way. Its vertical part is negated to match
        // height, which is measured downward.
        float localDx = (float) (cos * direction.x + sin * direction.z);
        float localDz = (float) (sin * direction.x - cos * direction.z);
        EmbeddedArrow recorded = new EmbeddedArrow(dx, height, dz, localDx, -(float) direction.y, localDz,
                arrow instanceof SpectralArrow, serverLevel.getGameTime() + VISUAL_LIFETIME_TICKS);
        List<EmbeddedArrow> arrows = holder.welnotro$embeddedArrows();
        // A full list drops its oldest record so the newest one fits.
        if (arrows.size() == EmbeddedArrowsPayload.MAX_VISIBLE) arrows.removeFirst();
        arrows.add(recorded);
        broadcast(target);
    }

    /**
     * Runs each tick for each entity, but only server-side mobs are checked. Records whose expiry
     * tick has been reached are removed, and clients are updated only when something was actually
     * removed.
     */
    public static void tick(LivingEntity entity) {
        if (!(entity instanceof Mob mob) || !(entity.level() instanceof ServerLevel level)) return;
        List<EmbeddedArrow> arrows = ((EmbeddedArrowHolder) mob).welnotro$embeddedArrows();
        if (arrows.isEmpty()) return;
        long now = level.getGameTime();
        if (arrows.removeIf(arrow -> arrow.expiresAt() <= now)) broadcast(mob);
    }

    /**
     * Adds one arrow to the first stack with the same item and components that still has room.
     * Otherwise it starts a new stack, so a full stack of 64 leads to a new stack of 1.
     */
    private static void addRecoverable(List<ItemStack> stacks, ItemStack arrow) {
        for (ItemStack stack : stacks) {
            if (ItemStack.isSameItemSameComponents(stack, arrow) && stack.getCount() < stack.getMaxStackSize()) {
                stack.grow(1);
                return;
            }
        }
        stacks.add(arrow);
    }

    /**
     * The payload carries a snapshot copy of the list. Players whose client cannot receive this
     * payload type are skipped.
     */
    private static void broadcast(Mob target) {
        EmbeddedArrowsPayload payload = new EmbeddedArrowsPayload(target.getId(), List.copyOf(((EmbeddedArrowHolder) target).welnotro$embeddedArrows()));
        for (ServerPlayer player : PlayerLookup.tracking(target)) {
            if (ServerPlayNetworking.canSend(player, EmbeddedArrowsPayload.ID)) ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Same payload as broadcast, but sent to a single player.
     */
    private static void send(Mob target, ServerPlayer player) {
        if (ServerPlayNetworking.canSend(player, EmbeddedArrowsPayload.ID)) {
            ServerPlayNetworking.send(player, new EmbeddedArrowsPayload(target.getId(), List.copyOf(((EmbeddedArrowHolder) target).welnotro$embeddedArrows())));
        }
    }

    /**
     * Copies and clears the list before spawning, so the mob holds no banked arrows once its
     * stacks are out. Each stack spawns whole.
     */
    public static void drop(LivingEntity entity) {
        if (!(entity instanceof Mob) || !(entity.level() instanceof ServerLevel level)) return;
        List<ItemStack> stacks = ((EmbeddedArrowHolder) entity).welnotro$recoverableArrows();
        List<ItemStack> drops = List.copyOf(stacks);
        stacks.clear();
        for (ItemStack stack : drops) entity.spawnAtLocation(level, stack);
    }

    /**
     * Only mobs are written, which matches the mob-only checks in load.
     */
    public static void save(LivingEntity entity, ValueOutput output) {
        if (!(entity instanceof Mob)) return;
        EmbeddedArrowHolder holder = (EmbeddedArrowHolder) entity;
        output.store("WelnoTroEmbeddedArrows", EmbeddedArrow.CODEC.listOf(), holder.welnotro$embeddedArrows());
        output.store("WelnoTroRecoverableArrows", ItemStack.CODEC.listOf(), holder.welnotro$recoverableArrows());
    }

    /**
     * Replaces both lists from saved data, with missing keys giving empty lists. The first
     * MAX_VISIBLE records are taken before expired ones are filtered out. A 0 expiry becomes now
     * plus the lifetime. A saved expiry of 5000 read at tick 6000 is discarded.
     */
    public static void load(LivingEntity entity, ValueInput input) {
        if (!(entity instanceof Mob)) return;
        EmbeddedArrowHolder holder = (EmbeddedArrowHolder) entity;
        holder.welnotro$embeddedArrows().clear();
        holder.welnotro$embeddedArrows().addAll(input.read("WelnoTroEmbeddedArrows", EmbeddedArrow.CODEC.listOf()).orElse(List.of()).stream().limit(EmbeddedArrowsPayload.MAX_VISIBLE)
                .map(arrow -> arrow.expiresAt() == 0L ? arrow.withExpiry(entity.level().getGameTime() + VISUAL_LIFETIME_TICKS) : arrow)
                .filter(arrow -> arrow.expiresAt() > entity.level().getGameTime()).toList());
        // Recoverable items are restored in full, with no cap.
        holder.welnotro$recoverableArrows().clear();
        holder.welnotro$recoverableArrows().addAll(input.read("WelnoTroRecoverableArrows", ItemStack.CODEC.listOf()).orElse(List.of()));
    }
}
