// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the reads and writes payloads use.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private DataInputStream in() {
        // Reads see only bytes written before the first read, unlike the game's shared reader and
        // writer indices.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    private interface Read<T> { T read() throws IOException; }
    private interface Write { void write() throws IOException; }

    private <T> T read(Read<T> read) {
        try { return read.read(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private void write(Write write) {
        try { write.write(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) { bytes.write((value & 0x7F) | 0x80); value >>>= 7; }
        bytes.write(value);
    }

    public int readVarInt() {
        int value = 0;
        // There is no five-byte limit, while the game throws on an overlong VarInt.
        for (int shift = 0; ; shift += 7) {
            int b = read(in()::readUnsignedByte);
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void writeFloat(float value) { write(() -> out.writeFloat(value)); }
    public float readFloat() { return read(in()::readFloat); }
    public void writeBoolean(boolean value) { write(() -> out.writeBoolean(value)); }
    public boolean readBoolean() { return read(in()::readBoolean); }
    public void writeByte(int value) { write(() -> out.writeByte(value)); }
    public byte readByte() { return read(in()::readByte); }
    /**
     * This writes modified UTF-8 with a two-byte length, not the game's VarInt length and standard
     * UTF-8.
     */
    public void writeUtf(String value) { write(() -> out.writeUTF(value)); }
    public String readUtf() { return read(in()::readUTF); }
}
