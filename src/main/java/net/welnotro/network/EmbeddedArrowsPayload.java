/*
 * Sends the list of arrows embedded in one entity, using a hand-written codec. Each arrow is
 * encoded as six floats (x, y, z, dx, dy, dz) and then a spectral boolean, so 25 bytes per arrow.
 * At most 32 arrows are accepted, which is 800 bytes plus the two VarInts. Decode must read fields
 * in exactly the order that encode writes them.
 */
package net.welnotro.network;

import java.util.ArrayList;
import java.util.List;

import net.welnotro.WelnoTroMod;
import net.welnotro.arrow.EmbeddedArrow;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record EmbeddedArrowsPayload(int entityId, List<EmbeddedArrow> arrows) implements CustomPacketPayload {
    public static final int MAX_VISIBLE = 32;
    public static final Type<EmbeddedArrowsPayload> ID = new Type<>(WelnoTroMod.id("embedded_arrows"));
    public static final StreamCodec<FriendlyByteBuf, EmbeddedArrowsPayload> CODEC = new StreamCodec<>() {
        @Override
        public EmbeddedArrowsPayload decode(FriendlyByteBuf buffer) {
            int entityId = buffer.readVarInt();
            int count = buffer.readVarInt();
            // The count is checked before the list is allocated, so a negative or oversized VarInt
            // cannot size the list or drive the loop.
            if (count < 0 || count > MAX_VISIBLE) {
                throw new IllegalArgumentException("Invalid embedded arrow count");
            }
            List<EmbeddedArrow> arrows = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates constructor arguments left to right, so the six reads fill x, y,
                // z, dx, dy and dz in the order encode wrote them.
                arrows.add(new EmbeddedArrow(
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readFloat(),
                        buffer.readBoolean()
                ));
            }
            // List.copyOf gives the payload an unmodifiable list.
            return new EmbeddedArrowsPayload(entityId, List.copyOf(arrows));
        }

        @Override
        public void encode(FriendlyByteBuf buffer, EmbeddedArrowsPayload payload) {
            buffer.writeVarInt(payload.entityId());
            // The size is written as is; a decoder rejects any list longer than MAX_VISIBLE.
            buffer.writeVarInt(payload.arrows().size());
            for (EmbeddedArrow arrow : payload.arrows()) {
                buffer.writeFloat(arrow.x());
                buffer.writeFloat(arrow.y());
                buffer.writeFloat(arrow.z());
                buffer.writeFloat(arrow.dx());
                buffer.writeFloat(arrow.dy());
                buffer.writeFloat(arrow.dz());
                buffer.writeBoolean(arrow.spectral());
            }
        }
    };

    @Override
    public Type<EmbeddedArrowsPayload> type() {
        return ID;
    }
}
