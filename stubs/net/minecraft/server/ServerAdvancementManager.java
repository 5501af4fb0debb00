// Stand-in for Minecraft's ServerAdvancementManager: an advancement exists where data/<namespace>/advancement/<path>.json is on the class path.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public final class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    /**
     * Each file is read lazily on its first get, not all at reload, and only the criterion names
     * are kept.
     */
    public AdvancementHolder get(Identifier id) { return advancements.computeIfAbsent(id, ServerAdvancementManager::read); }

    private static AdvancementHolder read(Identifier id) {
        InputStream in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json");
        if (in == null) return null;
        Map<?, ?> json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        return new AdvancementHolder(id, ((Map<?, ?>) json.get("criteria")).keySet());
    }
}
