// Stand-in for Minecraft's EntityType: makes and spawns entities of a kind.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final float maxHealth;

    public EntityType(EntityFactory<T> factory, float width, float height, float maxHealth) {
        this.factory = factory;
        this.dimensions = EntityDimensions.scalable(width, height);
        this.maxHealth = maxHealth;
    }

    public EntityDimensions dimensions() { return dimensions; }
    public float maxHealth() { return maxHealth; }

    public T create(Level level, EntitySpawnReason spawnReason) { return factory.create(this, level); }

    public T spawn(ServerLevel level, ItemStack stack, LivingEntity owner, BlockPos pos, EntitySpawnReason spawnReason, boolean alignPosition, boolean invertY) {
        T entity = create(level, spawnReason);
        // alignPosition, invertY and the stack are ignored, while the game uses them to raise the
        // entity and apply the stack's data.
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, new DifficultyInstance(), spawnReason, null);
        level.addFreshEntity(entity);
        return entity;
    }
}
