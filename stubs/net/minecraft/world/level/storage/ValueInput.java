// Stand-in for Minecraft's ValueInput: where an entity reads its saved data.
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

/**
 * Reads from a plain map; a key holding another type gives the fallback.
 */
public class ValueInput {
    private final Map<String, Object> data;

    public ValueInput(Map<String, Object> data) { this.data = data; }

    public byte getByteOr(String key, byte fallback) { return data.get(key) instanceof Byte value ? value : fallback; }
    public int getIntOr(String key, int fallback) { return data.get(key) instanceof Integer value ? value : fallback; }
    public float getFloatOr(String key, float fallback) { return data.get(key) instanceof Float value ? value : fallback; }
    public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(data.get(key)).map(codec::decode); }
}
