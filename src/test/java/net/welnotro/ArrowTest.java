/*
 * Checks arrows that stick in mobs: where a hit is recorded, how it reaches clients and expires,
 * how recoverable arrows are kept and dropped, which arrows are excluded, the 32-arrow cap, saving
 * and loading, and how arrow hits feed the head bonus and arm severing. The helpers fire a real
 * bow arrow from the player and tick once. They then read the mob's two lists through the
 * EmbeddedArrowHolder cast: stuck is the visual list, and kept holds recoverable stacks.
 */
package net.welnotro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.arrow.EmbeddedArrowHolder;
import net.welnotro.arrow.EmbeddedArrows;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.EmbeddedArrowClientState;
import net.welnotro.config.ConfigStore;
import net.welnotro.network.EmbeddedArrowsPayload;

import org.junit.jupiter.api.Test;

class ArrowTest {
    /**
     * A null bow means a plain bow. The bow stack is passed as the arrow's weapon, which is how
     * the Infinity enchantment reaches the arrow in the exclusion test.
     */
    static Arrow arrow(TestWorld w, ItemStack bow) { return new Arrow(w.level, w.player, new ItemStack(Items.ARROW), bow == null ? new ItemStack(Items.BOW) : bow); }

    // A bow shot from the player at a point, then one server tick.
    static void fire(TestWorld w, AbstractArrow arrow, double x, double y, double z) {
        Vec3 d = new Vec3(x, y, z).subtract(arrow.position());
        // Speed 3 with zero spread gives a straight, repeatable path. At 3 blocks per tick, a
        // target about 2 blocks away is struck within the single tick that follows.
        arrow.shoot(d.x, d.y, d.z, 3.0F, 0);
        w.level.addFreshEntity(arrow);
        w.tick(1);
    }

    static List<EmbeddedArrow> stuck(LivingEntity mob) { return ((EmbeddedArrowHolder) mob).welnotro$embeddedArrows(); }
    static List<ItemStack> kept(LivingEntity mob) { return ((EmbeddedArrowHolder) mob).welnotro$recoverableArrows(); }

    static List<Integer> arrowsOnGround(TestWorld w) {
        return w.level.getEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.ARROW))
                .map(e -> ((ItemEntity) e).getItem().getCount()).toList();
    }

    @Test
    void stuckArrowIsRecordedInMobFrameSentToTrackersAndExpires() {
        try (TestWorld w = new TestWorld(true)) {
            Zombie north = w.spawn(EntityTypes.ZOMBIE, 0, 2), east = w.spawn(EntityTypes.ZOMBIE, 2, 0);
            // The arrow to this zombie is turned 90 degrees from the arrow to the first one, and
            // so is its body. If hits are stored relative to the body's facing, both record the
            // same local position and direction, which the array comparison requires.
            east.yBodyRot = 90;
            fire(w, arrow(w, null), 2, 1.2, 0);
            fire(w, arrow(w, null), 0, 1.2, 2);
            EmbeddedArrow a = stuck(north).getFirst(), b = stuck(east).getFirst();
            assertArrayEquals(new float[] {a.x(), a.y(), a.z(), a.dx(), a.dy(), a.dz()}, new float[] {b.x(), b.y(), b.z(), b.dx(), b.dy(), b.dz()}, 1e-4F);
            // The client copy equals the server entry with its expiry set to 0, so the expiry
            // takes no part in the comparison.
            assertEquals(List.of(a.withExpiry(0)), EmbeddedArrowClientState.get(north.getId()));
            w.client.disconnect();
            // A new player joining the same server still gets the list, so arrows already stuck
            // are sent to a newly tracking client.
            w.client.joinServer(w.server, new ServerPlayer(w.level), true);
            assertEquals(List.of(a.withExpiry(0)), EmbeddedArrowClientState.get(north.getId()));
            // One tick short of VISUAL_LIFETIME_TICKS the arrow remains. The next tick removes it
            // from the server list and the client copy together.
            w.tick(EmbeddedArrows.VISUAL_LIFETIME_TICKS - 1);
            assertEquals(1, stuck(north).size());
            w.tick(1);
            assertEquals(List.of(), stuck(north));
            assertEquals(List.of(), EmbeddedArrowClientState.get(north.getId()));
        }
    }

    @Test
    void recoveredArrowsStackAndDropAtDeathWithTheKillingArrow() {
        try (TestWorld w = new TestWorld(true)) {
            Zombie zombie = w.spawn(EntityTypes.ZOMBIE, 0, 2);
            // Each shot is followed by 11 idle ticks so the next arrow lands after the mob's hurt
            // cooldown instead of being ignored.
            for (int i = 0; i < 3; i++, w.tick(11)) fire(w, arrow(w, null), 0, 1.2, 2);
            assertEquals(1, kept(zombie).size());
            // Three recovered arrows merge into one stack of 3, and nothing drops while the zombie
            // lives.
            assertEquals(3, kept(zombie).getFirst().getCount());
            assertEquals(List.of(), arrowsOnGround(w));
            fire(w, arrow(w, null), 0, 1.2, 2);
            assertFalse(zombie.isAlive());
            // The fourth arrow kills. The kept stack of 3 and the killing arrow, as a stack of 1,
            // both drop, one entry per item entity.
            assertEquals(List.of(3, 1), arrowsOnGround(w));
        }
    }

    @Test
    void infinityDisallowedPickupAndPiercingArrowsAreNotKept() {
        try (TestWorld w = new TestWorld(true)) {
            ItemStack infinity = new ItemStack(Items.BOW);
            infinity.enchant(w.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.INFINITY), 1);
            // Cow 0 is shot from an Infinity bow, cow 1 with pickup disallowed and cow 2 with
            // pierce level 1. Two shots kill each cow, none keeps an arrow, and only the piercing
            // arrows never stick.
            for (int i = 0; i < 3; i++) {
                LivingEntity cow = w.spawn(EntityTypes.COW, 0, 2);
                for (int shot = 0; shot < 2; shot++, w.tick(11)) {
                    Arrow arrow = arrow(w, i == 0 ? infinity : null);
                    if (i == 1) arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                    arrow.setPierceLevel((byte) (i == 2 ? 1 : 0));
                    fire(w, arrow, 0, 1.2, 2);
                    assertEquals(List.of(), kept(cow));
                    assertEquals(i < 2 ? 1 : 0, stuck(cow).size());
                }
                assertFalse(cow.isAlive());
            }
            assertEquals(List.of(), arrowsOnGround(w));
        }
    }

    @Test
    void atMost32StuckArrowsOldestFirstAndPayloadRefusesMore() {
        try (TestWorld w = new TestWorld(true)) {
            Zombie zombie = w.spawn(EntityTypes.ZOMBIE, 0, 2);
            // Between shots the cooldown is cleared and health restored, so all 33 arrows land on
            // consecutive ticks without killing the zombie.
            for (int i = 0; i < 33; i++, zombie.damageCooldownTime = 0, zombie.setHealth(20)) {
                fire(w, i == 0 ? new SpectralArrow(w.level, w.player, new ItemStack(Items.SPECTRAL_ARROW), new ItemStack(Items.BOW)) : arrow(w, null), 0, 1.2, 2);
                // The spectral arrow is fired first, so it is the oldest entry. It stays first
                // through 32 arrows, and the 33rd pushes it out, so the list drops its oldest
                // entry once it holds 32.
                assertEquals(i < 32, stuck(zombie).getFirst().spectral());
            }
            assertEquals(32, stuck(zombie).size());
            FriendlyByteBuf buf = new FriendlyByteBuf();
            EmbeddedArrowsPayload.CODEC.encode(buf, new EmbeddedArrowsPayload(1, Collections.nCopies(33, stuck(zombie).getFirst())));
            // Encoding 33 arrows succeeds but decoding refuses that count, so the cap is enforced
            // when reading.
            assertThrows(IllegalArgumentException.class, () -> EmbeddedArrowsPayload.CODEC.decode(buf));
        }
    }

    @Test
    void stuckAndKeptArrowsAreSavedAndLoaded() {
        try (TestWorld w = new TestWorld(true)) {
            Zombie zombie = w.spawn(EntityTypes.ZOMBIE, 0, 2);
            for (int i = 0; i < 2; i++, w.tick(11)) fire(w, arrow(w, null), 0, 1.2, 2);
            ValueOutput out = new ValueOutput();
            zombie.saveWithoutId(out);
            Zombie loaded = EntityTypes.ZOMBIE.create(w.level, EntitySpawnReason.LOAD);
            loaded.load(new ValueInput(out.data));
            assertEquals(stuck(zombie), stuck(loaded));
            assertEquals(2, kept(loaded).getFirst().getCount());
        }
    }

    @Test
    void arrowHeadshotGetsHeadBonusButWithWeaponRolesNeitherSeversNorDisarms() {
        try (TestWorld w = new TestWorld(true)) {
            ConfigStore.combat().headHits = 1;
            Zombie head = w.spawn(EntityTypes.ZOMBIE, 0, 2), body = w.spawn(EntityTypes.ZOMBIE, 2, 0), arm = w.spawn(EntityTypes.ZOMBIE, -2, 0);
            arm.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
            // With headHits at 1, the arrow to the head at height 1.8 must cost 1.5 times the
            // health lost to the body arrow at height 1.2, both counted down from 20.
            fire(w, arrow(w, null), 0, 1.8, 2);
            fire(w, arrow(w, null), 2, 1.2, 0);
            // This arrow, slightly off-centre, hits the axe-holding arm, yet with weapon roles on
            // the axe stays in hand.
            fire(w, arrow(w, null), -2, 1.2, 0.28);
            assertEquals(1.5F * (20 - body.getHealth()), 20 - head.getHealth(), 1e-4F);
            assertTrue(arm.getMainHandItem().is(Items.IRON_AXE));
        }
    }

    @Test
    void arrowsWithoutWeaponRolesSeverTheArmOnTheStruckSide() {
        try (TestWorld w = new TestWorld(true)) {
            ConfigStore.combat().weaponRoles = false;
            for (int yaw : new int[] {180, 0}) {
                Zombie zombie = w.spawn(EntityTypes.ZOMBIE, 0, 2);
                zombie.setYRot(yaw);
                zombie.yBodyRot = yaw;
                // Two shots at the same world point, 0.3 to the side, strike opposite arms for the
                // two facings: facing 180 gives flags 4, facing 0 gives flags 2, and the stuck
                // arrow's local x is negative only when facing 180.
                for (int i = 0; i < 2; i++, w.tick(11)) fire(w, arrow(w, null), 0.3, 1.1, 2);
                assertEquals(yaw == 180 ? 4 : 2, DismembermentClientState.flagsFor(zombie.getId()));
                assertEquals(yaw == 180, stuck(zombie).getFirst().x() < 0);
                zombie.discard();
            }
        }
    }
}
