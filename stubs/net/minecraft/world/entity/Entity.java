// Stand-in for Minecraft's Entity: id, position, motion, box, level and removal.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final Level level;
    private final Random random = new Random();
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;
    protected boolean onGround = true;
    private EntityDimensions dimensions;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions();
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Random getRandom() { return random; }
    public DamageSources damageSources() { return new DamageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    /**
     * The height used here comes from the current dimensions, which change only through
     * refreshDimensions.
     */
    public double getY(double fraction) { return position.y + dimensions.height() * fraction; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public boolean onGround() { return onGround; }

    public Vec3 getEyePosition() { return position.add(new Vec3(0, dimensions.eyeHeight(), 0)); }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // Turns the entity's eyes to a point.
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        yRot = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        xRot = (float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
    }

    public EntityDimensions getDimensions(Pose pose) { return type.dimensions(); }
    public void refreshDimensions() { dimensions = getDimensions(Pose.STANDING); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    public AABB getBoundingBox() {
        double half = dimensions.width() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + dimensions.height(), position.z + half);
    }

    public boolean isRemoved() { return removed; }

    public void discard() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /**
     * An empty stack still spawns an item here and no pickup delay is set, unlike the game, which
     * returns null for an empty stack.
     */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // Falls under gravity until it rests on the ground (y = 0).
    public void tick() {
        // Every entity gets this gravity and drag with a floor at y = 0 and no block collisions,
        // while in the game each kind moves itself against the world's blocks.
        if (onGround && deltaMovement.y <= 0) return;
        position = position.add(deltaMovement);
        deltaMovement = new Vec3(deltaMovement.x * 0.98, deltaMovement.y - 0.04, deltaMovement.z * 0.98);
        if (position.y <= 0) {
            position = new Vec3(position.x, 0, position.z);
            deltaMovement = Vec3.ZERO;
            onGround = true;
        } else {
            onGround = false;
        }
    }

    /**
     * Only the subclass data is saved and loaded, while the game also writes position, motion,
     * UUID and more.
     */
    public void saveWithoutId(ValueOutput output) { addAdditionalSaveData(output); }
    public void load(ValueInput input) { readAdditionalSaveData(input); }
    protected abstract void addAdditionalSaveData(ValueOutput output);
    protected abstract void readAdditionalSaveData(ValueInput input);
}
