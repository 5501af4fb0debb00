// Stand-in for Minecraft's ItemEntity: a dropped stack that falls and may be picked up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay = 10;
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, 0.0, 0.2, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        super(EntityTypes.ITEM, level);
        this.item = item;
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        onGround = false;
    }

    public ItemStack getItem() { return item; }
    public void setNeverPickUp() { pickupDelay = Short.MAX_VALUE; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setThrower(Entity thrower) { this.thrower = thrower; }
    public Entity getThrower() { return thrower; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
    }

    /**
     * Nothing is saved or read here, whereas the game stores the stack, pickup delay and thrower.
     */
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
}
