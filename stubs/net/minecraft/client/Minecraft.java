// Stand-in for Minecraft's client: the in-process client with its player, level, screen and connection.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui(this);
    public Player player;
    public Level level;
    public Screen screen;
    private Object connection;
    private MinecraftServer server;
    private boolean integrated;

    public static Minecraft getInstance() { return INSTANCE; }

    public Object getConnection() { return connection; }
    public boolean hasSingleplayerServer() { return integrated; }
    public MinecraftServer getSingleplayerServer() { return integrated ? server : null; }
    /**
     * Runs the task at once on the calling thread; Minecraft's execute queues it for the client
     * thread when called from another thread.
     */
    public void execute(Runnable task) { task.run(); }
    public void tick() { if (level != null) level.tick(); }

    // Joins a server as its player: the server's own (integrated) or a remote one.
    public void joinServer(MinecraftServer server, ServerPlayer serverPlayer, boolean integrated) {
        this.server = server;
        this.integrated = integrated;
        level = new Level(true);
        player = new Player(level);
        player.setId(serverPlayer.getId());
        level.addFreshEntity(player);
        serverPlayer.connection = new ServerGamePacketListenerImpl(serverPlayer, this);
        connection = serverPlayer.connection;
        server.getPlayerList().placeNewPlayer(serverPlayer);
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        level = null;
        player = null;
        connection = null;
        server = null;
        integrated = false;
    }

    // The client's copy of an entity that the server sends to it.
    public void addEntityCopy(Entity entity) {
        // Copies only the id, position and baby flag of living non-players; Minecraft's client
        // builds its entities from spawn and data packets.
        if (level == null || !(entity instanceof LivingEntity living) || entity instanceof Player) return;
        LivingEntity copy = (LivingEntity) living.getType().create(level, EntitySpawnReason.LOAD);
        copy.setId(entity.getId());
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.setBaby(living.isBaby());
        level.addFreshEntity(copy);
    }

    public void removeEntityCopy(int id) {
        Entity copy = level == null ? null : level.getEntity(id);
        if (copy == null) return;
        level.removeEntity(copy);
        ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(copy, level);
    }
}
