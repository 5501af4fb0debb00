/*
 * Sets up a server, its overworld, one player and the shared client for a test, and tears them
 * down in close. The constructor reloads both settings files first, then either joins the client
 * as that player or places the player with no client. close stops the server and reloads the
 * settings so that a test's edits do not carry over.
 */
package net.welnotro;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.welnotro.config.ConfigStore;

// A stand-in server with one player; with the mod's client, the in-process client plays it (single player).
final class TestWorld implements AutoCloseable {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = new ServerPlayer(level);
    final Minecraft client = Minecraft.getInstance();

    TestWorld(boolean moddedClient) {
        ConfigStore.loadCombat();
        ConfigStore.loadClient();
        if (moddedClient) client.joinServer(server, player, true);
        else server.getPlayerList().placeNewPlayer(player);
    }

    // A mob at (x, 0, z), spawned by command, facing north.
    <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, 0, z);
        mob.setYRot(180);
        mob.yBodyRot = 180;
        level.addFreshEntity(mob);
        return mob;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    @Override
    public void close() {
        server.stopServer();
        // Only a client that joined a level is disconnected.
        if (client.level != null) client.disconnect();
        ConfigStore.loadCombat();
        ConfigStore.loadClient();
    }
}
