/*
 * Carries combat settings as one JSON string under the id "combat_settings". The codec writes and
 * reads it as UTF-8 limited to 4096, so a longer string fails to encode or decode.
 */
package net.welnotro.network;

import net.welnotro.WelnoTroMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CombatSettingsPayload(String json) implements CustomPacketPayload {
    public static final Type<CombatSettingsPayload> ID = new Type<>(WelnoTroMod.id("combat_settings"));
    public static final StreamCodec<FriendlyByteBuf, CombatSettingsPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(4096), CombatSettingsPayload::json, CombatSettingsPayload::new
    );

    @Override
    public Type<CombatSettingsPayload> type() {
        return ID;
    }
}
