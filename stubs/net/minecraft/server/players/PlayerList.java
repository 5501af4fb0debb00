// Stand-in for Minecraft's PlayerList: players join the level and fire Fabric's join event.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        // The packet sender passed here is null, while Fabric supplies one in the game.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    }
}
