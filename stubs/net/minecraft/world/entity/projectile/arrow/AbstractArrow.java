// Stand-in for Minecraft's AbstractArrow: flight, hitting an entity, piercing and pickup rules.
package net.minecraft.world.entity.projectile.arrow;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private final Entity owner;
    private final ItemStack pickupItemStack;
    private final ItemStack firedFromWeapon;
    private final Set<Entity> pierced = new HashSet<>();
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity owner, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        super(type, level);
        this.owner = owner;
        this.pickupItemStack = pickupItemStack.copyWithCount(1);
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        Vec3 eyes = owner.getEyePosition();
        setPos(eyes.x, eyes.y - 0.1, eyes.z);
        if (owner instanceof Player player) pickup = player.isCreative() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
        onGround = false;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // The inaccuracy argument is ignored, so the arrow flies exactly along the given
        // direction, unlike the game, which adds random spread scaled by it.
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    public Entity getOwner() { return owner; }
    public byte getPierceLevel() { return pierceLevel; }
    public void setPierceLevel(byte pierceLevel) { this.pierceLevel = pierceLevel; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    public ItemStack getPickupItemStackOrigin() { return pickupItemStack.copy(); }

    @Override
    public void tick() {
        // The arrow passes through blocks and never sticks in the ground, unlike the game's arrow,
        // which checks block hits before entities.
        Vec3 from = position(), to = from.add(getDeltaMovement());
        for (Entity entity : List.copyOf(level().getEntities())) {
            if (entity == owner || entity == this || !(entity instanceof LivingEntity living) || !living.isAlive() || pierced.contains(entity)) continue;
            Optional<Vec3> hit = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isEmpty()) continue;
            setPos(hit.get().x, hit.get().y, hit.get().z);
            onHitEntity(new EntityHitResult(entity, hit.get()));
            if (isRemoved()) return;
        }
        setPos(to.x, to.y, to.z);
        setDeltaMovement(getDeltaMovement().x * 0.99, getDeltaMovement().y * 0.99 - 0.05, getDeltaMovement().z * 0.99);
        if (getY() < -64) discard();
    }

    protected void onHitEntity(EntityHitResult result) {
        Entity entity = result.getEntity();
        int damage = (int) Math.ceil(getDeltaMovement().length() * 2.0);
        pierced.add(entity);
        if (level() instanceof ServerLevel server && entity.hurtServer(server, damageSources().arrow(this, owner), damage)
                && entity instanceof LivingEntity living) {
            doPostHurtEffects(living);
        }
        if (pierceLevel <= 0) discard();
    }

    protected void doPostHurtEffects(LivingEntity target) {}

    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
}
