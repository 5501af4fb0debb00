// Stand-in for Minecraft's Component: literal or translatable text, read from assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public record Component(String key, String literal, Object... args) {
    private static final Map<String, Map<?, ?>> LANGUAGES = new HashMap<>();

    public static Component translatable(String key, Object... args) { return new Component(key, null, args); }
    public static Component literal(String text) { return new Component(null, text); }
    public static Component empty() { return literal(""); }

    public String getString() {
        if (literal != null) return literal;
        // Only the file named by the key's first dotted segment is searched, while the game merges
        // every namespace.
        Map<?, ?> language = LANGUAGES.computeIfAbsent(key.split("\\.")[0], Component::load);
        String text = language.get(key) instanceof String value ? value : key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        // String.format is used here, unlike the game's own formatter.
        return String.format(text, shown);
    }

    private static Map<?, ?> load(String namespace) {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (in == null) return Map.of();
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
    }

    @Override public String toString() { return getString(); }
}
