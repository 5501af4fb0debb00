// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buffer) { return buffer.readVarInt(); }
        @Override public void encode(FriendlyByteBuf buffer, Integer value) { buffer.writeVarInt(value); }
    };
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE = new StreamCodec<>() {
        @Override public Byte decode(FriendlyByteBuf buffer) { return buffer.readByte(); }
        @Override public void encode(FriendlyByteBuf buffer, Byte value) { buffer.writeByte(value); }
    };

    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            // Decoding ignores maxLength in this stub, while the game's codec also rejects an
            // overlong string when reading.
            @Override public String decode(FriendlyByteBuf buffer) { return buffer.readUtf(); }
            @Override public void encode(FriendlyByteBuf buffer, String value) {
                if (value.length() > maxLength) throw new IllegalArgumentException("String too long");
                buffer.writeUtf(value);
            }
        };
    }
}
