/*
 * Holds the current combat and client configs in static fields and moves them between those fields
 * and JSON files in Fabric's config folder. Loading falls back to fresh defaults when a file is
 * absent, empty or unreadable. Saving writes the given object and then swaps in a copy, so later
 * edits to the caller's object have no effect until it is saved again. Combat values are
 * normalized after both loading and saving.
 */
package net.welnotro.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;
import net.welnotro.WelnoTroMod;

public final class ConfigStore {
    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static CombatConfig combat = new CombatConfig();
    private static ClientConfig client = new ClientConfig();

    private ConfigStore() {}

    public static CombatConfig combat() { return combat; }
    public static ClientConfig client() { return client; }

    public static void loadCombat() { combat = load("welnotro-combat.json", CombatConfig.class, new CombatConfig()).normalized(); }
    public static void loadClient() { client = load("welnotro-client.json", ClientConfig.class, new ClientConfig()); }

    /**
     * If write throws, the stored config stays as it was; the file gets the caller's values before
     * normalization, so it can hold out-of-range numbers.
     */
    public static void saveCombat(CombatConfig config) throws IOException { write("welnotro-combat.json", config); combat = copy(config).normalized(); }
    public static void saveClient(ClientConfig config) throws IOException { write("welnotro-client.json", config); client = copy(config); }

    @SuppressWarnings("unchecked")
    public static <T> T copy(T value) { return (T) JSON.fromJson(JSON.toJson(value), value.getClass()); }

    private static <T> T load(String name, Class<T> type, T fallback) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(name);
        if (!Files.exists(file)) return fallback;
        try (Reader reader = Files.newBufferedReader(file)) {
            T value = JSON.fromJson(reader, type);
            return value == null ? fallback : value;
        } catch (IOException | JsonParseException | NumberFormatException error) {
            WelnoTroMod.LOGGER.error("Could not read {}", file, error);
            return fallback;
        }
    }

    private static void write(String name, Object value) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, JSON.toJson(value));
    }
}
