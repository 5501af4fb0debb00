/*
 * Carries one hit-feedback event name under the id "hit_feedback". The codec limits the string to
 * 4096 UTF-8 characters, and a longer event fails to encode or decode.
 */
package net.welnotro.network;

import net.welnotro.WelnoTroMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HitFeedbackPayload(String event) implements CustomPacketPayload {
    public static final Type<HitFeedbackPayload> ID = new Type<>(WelnoTroMod.id("hit_feedback"));
    public static final StreamCodec<FriendlyByteBuf, HitFeedbackPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(4096), HitFeedbackPayload::event, HitFeedbackPayload::new
    );

    @Override
    public Type<HitFeedbackPayload> type() {
        return ID;
    }
}
