/*
 * Tests crawler zombies: the crawler egg's creative tab entry and its use under rules and
 * settings, which spawn reasons give crawlers, the name-tag advancement, crawler state through
 * save and load, and syncing flags and server settings to a joining client. A crawler is detected
 * by a bounding box under one block tall, and world() sets the crawler chance to 1 so that any
 * allowed spawn becomes one.
 */
package net.welnotro;

import static net.minecraft.world.entity.EntitySpawnReason.*;
import static net.welnotro.config.ConfigStore.combat;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.welnotro.client.DismembermentClientState;
import net.welnotro.client.WelnoTroClient;

import org.junit.jupiter.api.Test;

class SpawnTest {
    /**
     * The chance is set after construction because the TestWorld constructor reloads combat
     * settings, which would undo an earlier change; close reloads them again.
     */
    static TestWorld world() {
        TestWorld w = new TestWorld(false);
        combat().naturalCrawlerChance = 1;
        return w;
    }

    static Zombie spawn(TestWorld w, EntitySpawnReason reason) {
        return EntityTypes.ZOMBIE.spawn(w.level, ItemStack.EMPTY, null, new BlockPos(0, 0, 2), reason, false, false);
    }

    static boolean crawls(LivingEntity mob) {
        return mob.getBbHeight() < 1;
    }

    static boolean done(TestWorld w, String advancement) {
        return w.player.getAdvancements().done.contains(WelnoTroMod.id(advancement));
    }

    /**
     * Uses the held item on the top face of block (0, 0, 2) and returns the level's running zombie
     * count, not the number just spawned.
     */
    static long useEgg(TestWorld w) {
        w.player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(0, 0, 2), Direction.UP);
        return w.level.getEntities().stream().filter(e -> e instanceof Zombie).count();
    }

    @Test
    void crawlerEgg() {
        Item egg = BuiltInRegistries.ITEM.getValue(WelnoTroMod.id("crawler_zombie_spawn_egg"));
        List<Item> tab = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS).invoker().modifyOutput(tab::add);
        assertEquals(List.of(egg), tab);
        try (TestWorld w = new TestWorld(true)) {
            // Natural crawlers are off, yet the egg still makes a crawler.
            w.level.getGameRules().set(WelnoTroMod.NATURAL_CRAWLERS, false, w.server);
            ItemStack eggs = new ItemStack(egg, 3);
            w.player.setItemSlot(EquipmentSlot.MAINHAND, eggs);
            assertEquals(1, useEgg(w));
            Zombie crawler = (Zombie) w.level.getEntities().getLast();
            assertTrue(crawls(crawler));
            // The crawler has 20 health and stands at y 1, and the client already holds its flags.
            assertEquals(20F, crawler.getHealth());
            assertEquals(1, crawler.getY());
            assertEquals(0x18, DismembermentClientState.flagsFor(crawler.getId()));
            assertTrue(done(w, "crawl_space_program"));
            // In creative the egg still spawns, and the stack stays at 2 from the first, survival
            // use.
            w.player.setCreative(true);
            assertEquals(2, useEgg(w));
            assertEquals(2, eggs.getCount());
            // With dismemberment off, and then with the crawler egg rule off, the count stays at
            // 2.
            combat().dismemberment = false;
            assertEquals(2, useEgg(w));
            combat().dismemberment = true;
            w.level.getGameRules().set(WelnoTroMod.CRAWLER_EGG, false, w.server);
            assertEquals(2, useEgg(w));
            assertEquals("Crawlers are turned off here", w.player.overlayMessages.get(1).getString());
        }
    }

    @Test
    void naturalCrawlers() {
        try (TestWorld w = world()) {
            List<EntitySpawnReason> got = new ArrayList<>();
            // Each spawn reason is tried once, and the reasons that gave crawlers are kept in enum
            // order.
            for (EntitySpawnReason reason : values()) if (crawls(spawn(w, reason))) got.add(reason);
            assertEquals(List.of(NATURAL, SPAWNER, STRUCTURE, REINFORCEMENT, PATROL, TRIAL_SPAWNER), got);
            // Chance 0, dismemberment off and the natural crawlers rule off each stop a crawler on
            // their own, because each earlier change is undone before the next.
            combat().naturalCrawlerChance = 0;
            assertFalse(crawls(spawn(w, NATURAL)));
            combat().naturalCrawlerChance = 1;
            combat().dismemberment = false;
            assertFalse(crawls(spawn(w, NATURAL)));
            combat().dismemberment = true;
            w.level.getGameRules().set(WelnoTroMod.NATURAL_CRAWLERS, false, w.server);
            assertFalse(crawls(spawn(w, NATURAL)));
        }
    }

    @Test
    void ltDan() {
        try (TestWorld w = world()) {
            ItemStack tag = new ItemStack(Items.NAME_TAG);
            tag.set(DataComponents.CUSTOM_NAME, Component.literal("Lt. Dan"));
            w.player.setItemSlot(EquipmentSlot.MAINHAND, tag);
            // The command-spawned zombie is intact, so naming it gives no advancement; the
            // naturally spawned crawler does.
            w.player.interactOn(spawn(w, COMMAND), InteractionHand.MAIN_HAND);
            assertFalse(done(w, "where_are_your_legs_lt_dan"));
            w.player.interactOn(spawn(w, NATURAL), InteractionHand.MAIN_HAND);
            assertTrue(done(w, "where_are_your_legs_lt_dan"));
        }
    }

    @Test
    void saveAndLoad() {
        try (TestWorld w = world()) {
            ValueOutput crawler = new ValueOutput(), intact = new ValueOutput();
            spawn(w, NATURAL).saveWithoutId(crawler);
            spawn(w, COMMAND).saveWithoutId(intact);
            // Both are created with LOAD, which does not make crawlers, so only the loaded data
            // can make one crawl.
            Zombie loaded = EntityTypes.ZOMBIE.create(w.level, LOAD), plain = EntityTypes.ZOMBIE.create(w.level, LOAD);
            loaded.load(new ValueInput(crawler.data));
            plain.load(new ValueInput(intact.data));
            assertTrue(crawls(loaded));
            assertNull(WelnoTroMod.stateOf(plain));
        }
    }

    @Test
    void trackingAndJoinSync() {
        try (TestWorld w = world()) {
            Zombie crawler = spawn(w, NATURAL), intact = spawn(w, COMMAND);
            // Set after world() reloaded the settings, so 7 is what the join sends.
            combat().headHits = 7;
            // Both zombies exist before this second player joins, so their flags reach the client
            // when it joins.
            w.client.joinServer(w.server, new ServerPlayer(w.level), true);
            assertEquals(0x18, DismembermentClientState.flagsFor(crawler.getId()));
            assertEquals(0, DismembermentClientState.flagsFor(intact.getId()));
            assertEquals(7, WelnoTroClient.serverSettings.headHits);
        }
    }
}
