// Stand-in for Minecraft's ValueOutput: where an entity writes its saved data.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

/**
 * Writes into a public map that callers can read back.
 */
public class ValueOutput {
    public final Map<String, Object> data = new HashMap<>();

    public void putInt(String key, int value) { data.put(key, value); }
    public void putByte(String key, byte value) { data.put(key, value); }
    public void putFloat(String key, float value) { data.put(key, value); }
    public void discard(String key) { data.remove(key); }
    public <T> void store(String key, Codec<T> codec, T value) { data.put(key, codec.encode(value)); }
}
