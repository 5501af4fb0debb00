// Stand-in for Fabric API's ServerPlayNetworking: sends a payload through its codec to the player's in-process client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.client != null && ClientPlayNetworking.hasReceiver(type);
    }

    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Fabric's send does not check canSend; this stub throws instead, and it delivers at once
        // to the in-process client.
        if (!canSend(player, payload.type())) throw new IllegalStateException("Client cannot receive " + payload.type().id());
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec((CustomPacketPayload.Type<CustomPacketPayload>) payload.type());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encode(buffer, payload);
        ClientPlayNetworking.receive(player.connection.client, codec.decode(buffer));
    }
}
