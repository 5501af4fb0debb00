// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of each payload type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    /**
     * Runs the handler directly and throws NullPointerException when none is registered; Fabric
     * API has no public receive method.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(Minecraft client, T payload) {
        ((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, () -> client);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public interface Context { Minecraft client(); }
}
