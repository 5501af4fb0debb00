/*
 * Checks what mod startup leaves behind: zombies carry the mod's holder interfaces, three items
 * and three game rules are registered with the rules on by default, and the combat settings file
 * is read on load, with defaults when it is missing or invalid.
 */
package net.welnotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.gamerules.GameRule;
import net.welnotro.arrow.EmbeddedArrowHolder;
import net.welnotro.config.ConfigStore;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startAppliesMixinsAndRegistersItemsAndRules() {
        Zombie zombie = EntityTypes.ZOMBIE.create(new MinecraftServer().overworld(), EntitySpawnReason.COMMAND);
        assertInstanceOf(DismembermentHolder.class, zombie);
        assertInstanceOf(EmbeddedArrowHolder.class, zombie);
        for (String item : new String[] {"severed_head", "severed_zombie_head", "crawler_zombie_spawn_egg"}) {
            assertNotNull(BuiltInRegistries.ITEM.getValue(WelnoTroMod.id(item)), item);
        }
        for (String rule : new String[] {"gore", "crawler_egg", "natural_crawlers"}) {
            GameRule<?> gameRule = BuiltInRegistries.GAME_RULE.getValue(WelnoTroMod.id(rule));
            // The rule's default is compared as a boxed Boolean.
            assertEquals(true, gameRule.defaultValue(), rule);
        }
    }

    @Test
    void settingsFileIsReadAtStartAndDefaultsWithoutIt() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("welnotro-combat.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"headHits\": 7, \"dismemberment\": false, \"maxDebris\": 5000}");
        try {
            ConfigStore.loadCombat();
            assertEquals(7, ConfigStore.combat().headHits);
            assertTrue(!ConfigStore.combat().dismemberment);
            // The out-of-range 5000 comes back as 1024, while the other two fields keep their file
            // values.
            assertEquals(1024, ConfigStore.combat().maxDebris);
            // A wrong value type discards the whole file: the second text has a valid head hits of
            // 7, yet head hits loads as the default 3.
            for (String typo : new String[] {"{\"armHits\": \"two\"}", "{\"headHits\": 7, \"headshotBonus\": \"big\"}"}) {
                Files.writeString(file, typo);
                ConfigStore.loadCombat();
                assertEquals(3, ConfigStore.combat().headHits);
            }
        } finally {
            // Deleted in finally so that no later test reads these values.
            Files.delete(file);
        }
        // With the file gone, loading gives the defaults again.
        ConfigStore.loadCombat();
        assertEquals(3, ConfigStore.combat().headHits);
        assertTrue(ConfigStore.combat().dismemberment);
    }
}
