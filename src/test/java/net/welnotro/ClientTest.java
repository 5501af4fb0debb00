/*
 * Checks how the client handles payloads the server sends through Fabric networking: hit feedback
 * sounds and overlay messages, the client switches and message cooldown, server combat settings,
 * and the per-entity arrow and dismemberment state that is dropped on disconnect or unload.
 */
package net.welnotro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level.PlayedSound;
import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.client.*;
import net.welnotro.config.ConfigStore;
import net.welnotro.network.*;

import org.junit.jupiter.api.Test;

class ClientTest {
    private static final EmbeddedArrow ARROW = new EmbeddedArrow(0, 1, 0, 0, 0, 1, false);

    private static void send(TestWorld world, CustomPacketPayload payload) { ServerPlayNetworking.send(world.player, payload); }

    /**
     * Sounds and messages are cleared first, so the returned text and world.client.level.sounds
     * hold only what this one event produced after its tick of delivery.
     */
    private static List<String> hit(TestWorld world, String event) {
        world.client.level.sounds.clear();
        world.client.player.overlayMessages.clear();
        send(world, new HitFeedbackPayload(event));
        world.tick(1);
        return world.client.player.overlayMessages.stream().map(m -> m.getString()).toList();
    }

    @Test
    void hitFeedbackPlaysSoundAndShowsMessage() {
        try (TestWorld world = new TestWorld(true)) {
            assertEquals(List.of("Headshot!"), hit(world, "headshot"));
            assertEquals(List.of(new PlayedSound(SoundEvents.PLAYER_ATTACK_CRIT, 0.8F, 1.25F)), world.client.level.sounds);
            // The cooldown is set to 0, so the empty list shows that armor feedback has no message
            // at all, rather than one held back after the headshot.
            ConfigStore.client().messageCooldownTicks = 0;
            assertEquals(List.of(), hit(world, "armor"));
            assertEquals(List.of(new PlayedSound(SoundEvents.SHIELD_BLOCK.value(), 0.8F, 0.9F)), world.client.level.sounds);
            // An unknown event name yields neither a message nor a sound.
            assertEquals(List.of(), hit(world, "nothing"));
            assertEquals(List.of(), world.client.level.sounds);
        }
    }

    @Test
    void clientSettingsSwitchFeedback() {
        try (TestWorld world = new TestWorld(true)) {
            var config = ConfigStore.client();
            config.compactMessages = true;
            assertEquals(List.of("Crawler"), hit(world, "crawler"));
            config.messageCooldownTicks = 0;
            config.hitSounds = false;
            // Both switches off silence the event entirely; the cooldown is already 0, so it
            // cannot be what suppresses the message.
            config.messages = false;
            assertEquals(List.of(), hit(world, "crawler"));
            assertEquals(List.of(), world.client.level.sounds);
        }
    }

    @Test
    void messagesWaitForCooldownUntilDisconnect() {
        try (TestWorld world = new TestWorld(true)) {
            ConfigStore.client().messageCooldownTicks = 3;
            // Headshots come one tick apart against a 3-tick cooldown. The first is shown, the
            // next two fall inside the cooldown, and the fourth, 3 ticks after the first, is shown
            // again.
            for (int shown : new int[] {1, 0, 0, 1}) assertEquals(shown, hit(world, "headshot").size());
        }
        try (TestWorld world = new TestWorld(true)) {
            world.tick(3);
            assertEquals(1, hit(world, "headshot").size());
        }
    }

    @Test
    void serverSettingsClampedAndAllClearedOnDisconnect() {
        int id;
        try (TestWorld world = new TestWorld(true)) {
            // headHits 7 is in range and kept, while maxDebris 5000 is clamped down to 1024.
            send(world, new CombatSettingsPayload("{\"headHits\": 7, \"maxDebris\": 5000}"));
            assertEquals(7, WelnoTroClient.serverSettings.headHits);
            assertEquals(1024, WelnoTroClient.serverSettings.maxDebris);
            id = world.spawn(EntityTypes.ZOMBIE, 0, 2).getId();
            send(world, new EmbeddedArrowsPayload(id, List.of(ARROW)));
            send(world, new DismembermentPayload(id, (byte) 8));
        }
        // Closing the world disconnects the client. That clears the received settings and forgets
        // the mob's arrows and flags, so flagsFor then gives 0.
        assertNull(WelnoTroClient.serverSettings);
        assertEquals(List.of(), EmbeddedArrowClientState.get(id));
        assertEquals(0, DismembermentClientState.flagsFor(id));
    }

    @Test
    void crawlerBoxFollowsFlagsAndUnloadForgetsState() {
        try (TestWorld world = new TestWorld(true)) {
            var zombie = world.spawn(EntityTypes.ZOMBIE, 0, 2);
            int id = zombie.getId();
            var copy = world.client.level.getEntity(id);
            send(world, new DismembermentPayload(id, (byte) 24));
            // Flags 24 give the crawler box, 0.8775 tall, which is 0.45 × 1.95. Flags 0 restore
            // the standing 1.95.
            assertEquals(0.8775F, copy.getBbHeight(), 1e-4);
            send(world, new DismembermentPayload(id, (byte) 0));
            assertEquals(1.95F, copy.getBbHeight(), 1e-4);
            send(world, new EmbeddedArrowsPayload(id, List.of(ARROW)));
            // Flags 8 alone leave the arrows in place. Removing the server's entity then clears
            // both the arrow list and the flags on the client.
            send(world, new DismembermentPayload(id, (byte) 8));
            assertEquals(List.of(ARROW), EmbeddedArrowClientState.get(id));
            world.level.removeEntity(zombie);
            assertEquals(List.of(), EmbeddedArrowClientState.get(id));
            assertEquals(0, DismembermentClientState.flagsFor(id));
        }
    }
}
