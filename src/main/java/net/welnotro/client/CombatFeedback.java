/*
 * Turns a combat event name into client feedback. It plays a sound for the event and, for every
 * event except armor, shows an action-bar message limited by a cooldown. Unknown names produce
 * nothing. lastMessage holds the tick of the last message shown, and clear resets it.
 */
package net.welnotro.client;

import net.welnotro.config.ClientConfig;
import net.welnotro.config.ConfigStore;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class CombatFeedback {
    /**
     * Long.MIN_VALUE means no message has been shown yet.
     */
    private static long lastMessage = Long.MIN_VALUE;

    private CombatFeedback() {}

    public static void clear() { lastMessage = Long.MIN_VALUE; }

    public static void receive(String event) {
        var client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        ClientConfig config = ConfigStore.client();
        SoundEvent sound = switch (event) {
            case "armor" -> SoundEvents.SHIELD_BLOCK.value();
            case "arm_hit" -> SoundEvents.PLAYER_ATTACK_STRONG;
            case "hamstring", "crawler" -> SoundEvents.PLAYER_ATTACK_KNOCKBACK;
            case "headshot" -> SoundEvents.PLAYER_ATTACK_CRIT;
            case "disarmed" -> SoundEvents.ITEM_BREAK.value();
            case "decapitated", "left_arm", "right_arm", "left_leg", "right_leg" -> SoundEvents.SKELETON_HURT;
            default -> null;
        };
        if (sound == null) return;
        // The sound needs hit sounds enabled and a volume above 0. Headshots play at pitch 1.25
        // and all other events at 0.9.
        if (config.hitSounds && config.volume > 0) {
            client.player.playSound(sound, (float) config.volume, event.equals("headshot") ? 1.25F : 0.9F);
        }
        if (event.equals("armor")) return; // Armor hits play a sound but show no message.
        long tick = client.level.getGameTime();
        // A message is shown if none has been shown yet, if game time went backwards, or if the
        // cooldown has passed. With a cooldown of 20 and a last message at tick 100, tick 115 is
        // skipped and tick 120 is shown.
        if (config.messages && (lastMessage == Long.MIN_VALUE || tick < lastMessage
                || tick - lastMessage >= config.messageCooldownTicks)) {
            client.player.sendOverlayMessage(Component.translatable(
                    "welnotro." + (config.compactMessages ? "compact." : "message.") + event));
            lastMessage = tick;
        }
    }
}
