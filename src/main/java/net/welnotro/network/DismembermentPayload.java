/*
 * Sends an entity id and a byte of severed-limb flags. Each constant is its own bit, so flags
 * combine with OR: HEAD|LEFT_LEG is 9, and all five together make 31, which still fits in the
 * byte. The codec writes the id as a VarInt and then the raw byte.
 */
package net.welnotro.network;

import net.welnotro.WelnoTroMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record DismembermentPayload(int entityId, byte flags) implements CustomPacketPayload {
    public static final byte HEAD = 1;
    public static final byte LEFT_ARM = 2;
    public static final byte RIGHT_ARM = 4;
    public static final byte LEFT_LEG = 8;
    public static final byte RIGHT_LEG = 16;

    public static final Type<DismembermentPayload> ID = new Type<>(WelnoTroMod.id("dismemberment"));
    public static final StreamCodec<FriendlyByteBuf, DismembermentPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DismembermentPayload::entityId,
            ByteBufCodecs.BYTE, DismembermentPayload::flags,
            DismembermentPayload::new
    );

    @Override
    public Type<DismembermentPayload> type() {
        return ID;
    }
}
