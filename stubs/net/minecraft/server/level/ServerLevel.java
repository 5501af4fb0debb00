// Stand-in for Minecraft's ServerLevel: game rules, particles sent, and players tracking its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public record SentParticles(ParticleOptions type, int count) {}

    public final List<SentParticles> particles = new ArrayList<>();
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public GameRules getGameRules() { return gameRules; }
    @Override public ServerLevel getLevel() { return this; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only the type and count are kept and count is returned, while the game sends packets and
        // returns how many players received them.
        particles.add(new SentParticles(type, count));
        return count;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        // Every player tracks every entity at once with no range check, while the game's tracking
        // follows distance.
        for (ServerPlayer player : players()) if (player != entity) startTracking(player, entity);
        if (entity instanceof ServerPlayer joined) {
            for (Entity other : List.copyOf(getEntities())) if (other != joined) startTracking(joined, other);
        }
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        for (ServerPlayer player : players()) if (player.connection.client != null) player.connection.client.removeEntityCopy(entity.getId());
    }

    private void startTracking(ServerPlayer player, Entity entity) {
        if (player.connection.client != null) player.connection.client.addEntityCopy(entity);
        EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
    }
}
