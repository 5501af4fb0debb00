// Stand-in for Minecraft's LivingEntity: health, damage with its invulnerability window, death, effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    protected float lastHurt;
    public int damageCooldownTime;
    public float yBodyRot;
    private float health;
    private boolean baby;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.maxHealth();
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return getType().maxHealth(); }
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; refreshDimensions(); }
    public float getScale() { return baby ? 0.5F : 1.0F; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions base = getType().dimensions();
        return new EntityDimensions(base.width() * getScale(), base.height() * getScale(), base.eyeHeight() * getScale());
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage comes off health raw here, with no armor, resistance or absorption as in the
        // game.
        if (!isAlive() || amount <= 0.0F) return false;
        float taken = amount;
        if (damageCooldownTime > 10) {
            if (amount <= lastHurt) return false;
            taken = amount - lastHurt;
        } else {
            damageCooldownTime = 20;
        }
        lastHurt = amount;
        setHealth(health - taken);
        // Death here only fires the Fabric events: unlike the game, no loot drops and the entity
        // stays in the level.
        if (health <= 0.0F && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, taken)) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, false);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * Any existing effect of the same kind is replaced and true is always returned, while the game
     * merges with the stronger or longer effect and can refuse it.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) { effects.put(effect.getEffect(), effect); return true; }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    @Override
    public void tick() {
        super.tick();
        if (damageCooldownTime > 0) damageCooldownTime--;
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { output.putFloat("Health", health); }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { health = input.getFloatOr("Health", getMaxHealth()); }
}
