/*
 * Drives player melee attacks at chosen zones of a mob's box and checks effects, damage, severing,
 * drops, messages, particles, sounds and advancements. Each zone is an {x offset, fraction of box
 * height} pair aimed at the box face nearest the player; hit aims, attacks and then lets 10 ticks
 * pass. With TestWorld(false), feedback is read from the server player's overlay messages; with
 * true it goes to the client instead, as modClientFeedback checks.
 */
package net.welnotro;

import static net.minecraft.world.entity.EntityTypes.*;
import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static net.minecraft.world.item.Items.*;
import static net.welnotro.config.ConfigStore.combat;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.welnotro.client.DismembermentClientState;

import org.junit.jupiter.api.Test;

// The player, at the origin, swings at zones of the box of a mob at (0, 0, 2).
class MeleeTest {
    /**
     * For a zombie 1.95 tall, H aims 0.95 up the box, about 1.85 above its feet. A and A2 are 0.25
     * to either side at mid-height, L is low and slightly off-centre, and B is the centre.
     */
    static final double[] H = {0, .95}, A = {.25, .55}, A2 = {-.25, .55}, L = {.1, .1}, B = {0, .55};

    static void aim(TestWorld w, LivingEntity mob, double[] zone) {
        var box = mob.getBoundingBox();
        w.player.lookAt(new Vec3(zone[0], box.minY + zone[1] * box.getYsize(), box.minZ));
    }

    static void hit(TestWorld w, LivingEntity mob, double[]... zones) {
        for (double[] zone : zones) {
            aim(w, mob, zone);
            w.player.attack(mob);
            w.tick(10);
        }
    }

    static void give(LivingEntity mob, EquipmentSlot slot, Item item) {
        mob.setItemSlot(slot, item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    static List<String> msgs(TestWorld w) {
        // Cutting the first 17 characters of each translation key leaves the short event name the
        // asserts compare, such as headshot.
        return w.player.overlayMessages.stream().map(c -> c.key().substring(17)).toList();
    }

    static List<String> drops(TestWorld w) {
        return w.level.getEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> BuiltInRegistries.ITEM.getKey(((ItemEntity) e).getItem().getItem()).getPath()).toList();
    }

    static long blood(TestWorld w) {
        return w.level.particles.stream().filter(p -> p.type() instanceof DustParticleOptions).count();
    }

    static Set<String> done(TestWorld w) {
        return Set.copyOf(w.player.getAdvancements().done.stream().map(Identifier::getPath).toList());
    }

    static int flags(LivingEntity mob) {
        return DismembermentClientState.flagsFor(mob.getId());
    }

    static void kill(TestWorld w, LivingEntity mob) {
        give(w.player, MAINHAND, IRON_AXE);
        hit(w, mob, B, B, B);
    }

    @Test
    void zones() {
        try (TestWorld w = new TestWorld(false)) {
            LivingEntity zombie = w.spawn(ZOMBIE, 0, 2), cow = w.spawn(COW, 0, 2);
            hit(w, zombie, H);
            assertTrue(zombie.hasEffect(BLINDNESS));
            // A bare-hand head hit costs 1.5 health, a 1-point punch times the 1.5 head factor.
            assertEquals(18.5F, zombie.getHealth());
            hit(w, zombie, A);
            assertTrue(zombie.hasEffect(WEAKNESS));
            hit(w, zombie, L, B);
            assertTrue(zombie.hasEffect(SLOWNESS));
            hit(w, cow, H);
            assertEquals(List.of("headshot", "arm_hit", "hamstring"), msgs(w));
        }
    }

    @Test
    void partsAreSevered() {
        try (TestWorld w = new TestWorld(true)) {
            LivingEntity husk = w.spawn(HUSK, 0, 2), witch = w.spawn(WITCH, 0, 2);
            witch.setYRot(0);
            hit(w, husk, A, A);
            // Flag 4 is the right arm, matching the dropped severed_husk_right_arm.
            assertEquals(4, flags(husk));
            hit(w, witch, A, A, H, H, H, H);
            assertTrue(witch.isAlive());
            assertEquals(2, flags(witch));
            assertEquals(List.of("severed_husk_right_arm", "severed_evoker_left_arm"), drops(w));
            hit(w, husk, H, H, H);
            assertFalse(husk.isAlive());
            assertEquals(Set.of("root", "need_a_hand", "heads_up"), done(w));
        }
    }

    @Test
    void leglessCrawlLimblessPinned() {
        try (TestWorld w = new TestWorld(true)) {
            LivingEntity zombie = w.spawn(ZOMBIE, 0, 2), baby = w.spawn(ZOMBIE, 0, 2), witch = w.spawn(WITCH, 0, 2);
            baby.setBaby(true);
            give(w.player, MAINHAND, IRON_SWORD);
            for (LivingEntity mob : List.of(zombie, baby, witch)) hit(w, mob, L, L);
            // Both legs gone is 0x18 = 8 + 16. The adult crawls at 0.8775 tall with slowness
            // amplifier 3, while the baby gets Speed instead.
            assertEquals(0x18, flags(zombie));
            assertEquals(12F, zombie.getHealth());
            assertEquals(.8775F, zombie.getBbHeight(), 1e-4);
            assertEquals(3, zombie.getEffect(SLOWNESS).getAmplifier());
            assertTrue(baby.hasEffect(SPEED));
            assertEquals(255, witch.getEffect(SLOWNESS).getAmplifier());
            give(w.player, MAINHAND, null);
            hit(w, zombie, A, A2, A, A2);
            // Losing both arms as well gives 0x1e = 0x18 + 4 + 2, and the mob with no limbs is
            // pinned at amplifier 255.
            assertEquals(0x1e, flags(zombie));
            assertEquals(255, zombie.getEffect(SLOWNESS).getAmplifier());
            assertEquals(Set.of("root", "need_a_hand", "walk_it_off", "its_just_a_flesh_wound"), done(w));
        }
    }

    @Test
    void lethalLegHitSevers() {
        try (TestWorld w = new TestWorld(false)) {
            LivingEntity zombie = w.spawn(ZOMBIE, 0, 2), armored = w.spawn(ZOMBIE, 0, 2);
            give(armored, LEGS, IRON_LEGGINGS);
            give(w.player, MAINHAND, IRON_SWORD);
            for (var mob : List.of(zombie, armored)) {
                // At 4 health, a sword leg hit that would kill severs the leg instead and leaves
                // the zombie at 12. With leggings no sever happens, so the armored zombie dies.
                mob.setHealth(4);
                hit(w, mob, L);
            }
            assertEquals(12F, zombie.getHealth());
            assertEquals("severed_zombie_right_leg", drops(w).getFirst());
            assertFalse(armored.isAlive());
        }
    }

    @Test
    void woundedHeadAndHelmet() {
        try (TestWorld w = new TestWorld(false)) {
            LivingEntity bare = w.spawn(ZOMBIE, 0, 2), helmeted = w.spawn(ZOMBIE, 0, 2);
            give(helmeted, HEAD, IRON_HELMET);
            for (var mob : List.of(bare, helmeted)) {
                // At 5 health a bare head dies by decapitation. The helmet takes 2 durability and
                // reduces the hit to a 1.25 loss, leaving 3.75.
                mob.setHealth(5);
                hit(w, mob, H);
            }
            assertFalse(bare.isAlive());
            assertEquals(3.75F, helmeted.getHealth());
            assertEquals(2, helmeted.getItemBySlot(HEAD).getDamageValue());
            assertEquals(List.of("decapitated", "armor", "headshot"), msgs(w));
        }
    }

    @Test
    void requiredHits() {
        try (TestWorld w = new TestWorld(false)) {
            Item[][] cases = {{null, null}, {IRON_CHESTPLATE, null}, {null, IRON_SWORD}, {IRON_CHESTPLATE, IRON_SWORD}, {null, IRON_SWORD}};
            String got = "";
            for (Item[] c : cases) {
                // Weapon roles stay on while got has fewer than 4 digits, which covers the first
                // four cases, and are off for the last.
                combat().weaponRoles = got.length() < 4;
                var mob = w.spawn(ZOMBIE, 0, 2);
                give(mob, CHEST, c[0]);
                give(w.player, MAINHAND, c[1]);
                int n = 1;
                // n counts arm hits until the latest message is right_arm, up to 5. The expected
                // counts are 2 bare-handed, 3 against a chestplate, 1 with a sword, 2 with sword
                // and chestplate, and 2 with a sword once roles are off.
                for (hit(w, mob, A); !msgs(w).getLast().equals("right_arm") && n < 5; n++) hit(w, mob, A);
                got += n;
            }
            assertEquals("23122", got);
        }
    }

    @Test
    void weaponRoles() {
        try (TestWorld w = new TestWorld(false)) {
            for (Item held : new Item[] {null, IRON_AXE, null}) {
                // Each swing adds one message, so roles are on for the first two swings and off
                // for the third.
                combat().weaponRoles = msgs(w).size() < 2;
                give(w.player, MAINHAND, held);
                var mob = w.spawn(VINDICATOR, 0, 2);
                give(mob, MAINHAND, IRON_SWORD);
                hit(w, mob, A);
            }
            // With roles on, a bare hand only wounds the arm while an axe disarms. With roles off
            // the bare hand disarms too, and each disarm drops the sword.
            assertEquals(List.of("arm_hit", "disarmed", "disarmed"), msgs(w));
            assertEquals(List.of("iron_sword", "iron_sword"), drops(w));
            assertTrue(done(w).contains("hands_off_the_merchandise"));
        }
    }

    @Test
    void deathBurstAndDebris() {
        try (TestWorld w = new TestWorld(false)) {
            // A 2-second lifetime is 40 ticks. The death comes in the last of three swings, each
            // followed by 10 ticks, so the debris has aged 30 ticks after the next 20 and is gone
            // after 10 more.
            combat().debrisLifetimeSeconds = 2;
            var zombie = w.spawn(ZOMBIE, 0, 2);
            kill(w, zombie);
            assertTrue(zombie.isRemoved());
            // Right after death every entity but the player is an item with a pickup delay, so the
            // debris cannot be collected at once.
            assertTrue(w.level.getEntities().stream().allMatch(e -> e == w.player || ((ItemEntity) e).hasPickUpDelay()));
            assertTrue(blood(w) > 0);
            w.tick(20);
            assertEquals(5, drops(w).size());
            w.tick(10);
            assertEquals(0, drops(w).size());
            assertEquals(5, w.level.sounds.size());
        }
    }

    @Test
    void goreRule() {
        try (TestWorld w = new TestWorld(false)) {
            for (int n = 0; n < 3; n++) {
                // Blood needs both the particles setting and the GORE game rule. Round 0 has both,
                // round 1 turns particles off, and round 2 turns the rule off.
                combat().particles = n != 1;
                w.level.getGameRules().set(WelnoTroMod.GORE, n != 2, w.server);
                kill(w, w.spawn(ZOMBIE, 0, 2));
                assertEquals(n == 0, blood(w) > 0);
                w.level.particles.clear();
            }
        }
    }

    @Test
    void dismembermentOff() {
        try (TestWorld w = new TestWorld(false)) {
            combat().dismemberment = false;
            var mob = w.spawn(ZOMBIE, 0, 2);
            give(w.player, MAINHAND, IRON_AXE);
            hit(w, mob, A, A, A);
            // With dismemberment off, the third axe hit kills the mob the ordinary way: it is dead
            // but not removed, drops nothing, and only two arm_hit messages appear.
            assertFalse(mob.isAlive() || mob.isRemoved());
            assertEquals(List.of(), drops(w));
            assertEquals(List.of("arm_hit", "arm_hit"), msgs(w));
        }
    }

    @Test
    void modClientFeedback() {
        try (TestWorld w = new TestWorld(true)) {
            hit(w, w.spawn(ZOMBIE, 0, 2), H);
            assertEquals("Headshot!", w.client.player.overlayMessages.getFirst().getString());
            assertEquals(List.of(), msgs(w));
        }
    }

    @Test
    void hitRecordsAndDebrisCap() {
        try (TestWorld w = new TestWorld(false)) {
            combat().maxDebris = 1;
            var mob = w.spawn(VINDICATOR, 0, 2);
            for (int ticks : new int[] {10, 20, 0}) {
                for (double[] zone : new double[][] {B, H}) {
                    aim(w, mob, zone);
                    w.player.attack(mob);
                }
                // The first two rounds wait 10 and 20 ticks before the direct leg damage, and the
                // third stops the server first. Together the three rounds yield only the three
                // messages asserted below.
                if (ticks == 0) w.server.stopServer();
                w.tick(ticks == 0 ? 10 : ticks);
                aim(w, mob, L);
                mob.hurtServer(w.level, w.player.damageSources().playerAttack(w.player), 1);
            }
            assertEquals(List.of("headshot", "hamstring", "right_leg"), msgs(w));
            hit(w, mob, A, A);
            // With maxDebris at 1, severing one arm leaves a single drop. After another
            // stopServer, the other arm's drop is added, making 2.
            assertEquals(1, drops(w).size());
            w.server.stopServer();
            hit(w, mob, A2, A2);
            assertEquals(2, drops(w).size());
        }
    }
}
