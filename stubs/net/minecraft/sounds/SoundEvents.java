// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final Holder<SoundEvent> SHIELD_BLOCK = new Holder<>(new SoundEvent("item.shield.block"));
    public static final Holder<SoundEvent> ITEM_BREAK = new Holder<>(new SoundEvent("entity.item.break"));
    public static final SoundEvent PLAYER_ATTACK_STRONG = new SoundEvent("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = new SoundEvent("entity.player.attack.knockback");
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent("entity.player.attack.crit");
    public static final SoundEvent SKELETON_HURT = new SoundEvent("entity.skeleton.hurt");
    public static final SoundEvent SLIME_BLOCK_FALL = new SoundEvent("block.slime_block.fall");
}
