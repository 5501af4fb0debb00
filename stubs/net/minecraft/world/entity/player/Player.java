// Stand-in for Minecraft's Player: attacking, using items on entities and blocks, sounds and action-bar messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> overlayMessages = new ArrayList<>();
    private boolean creative;

    public Player(Level level) { super(EntityTypes.PLAYER, level); }

    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    /**
     * This value is fixed at the game's default of 3 blocks, where the game reads it from an
     * attribute that can change.
     */
    public double entityInteractionRange() { return 3.0; }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    // A melee swing: Fabric's attack callback, then the held item's damage.
    public void attack(Entity target) {
        if (AttackEntityCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, target, null) != InteractionResult.PASS) return;
        if (level() instanceof ServerLevel server) {
            // The damage is the held item's flat value, or 1 bare-handed, while the game uses the
            // attack-damage attribute with cooldown, criticals and enchantments.
            float damage = getMainHandItem().isEmpty() ? 1.0F : getMainHandItem().getItem().attackDamage();
            target.hurtServer(server, damageSources().playerAttack(this), damage);
        }
    }

    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, null);
    }

    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        return getItemInHand(hand).getItem().useOn(new UseOnContext(level(), this, hand, pos, face));
    }
}
