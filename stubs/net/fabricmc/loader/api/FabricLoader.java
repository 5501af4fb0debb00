// Stand-in for Fabric Loader's FabricLoader: the config folder and the entrypoints the loader made.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    // The game's config folder: ./config, or where -Dfabric.configDir points.
    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "config")); }

    public <T> List<T> getEntrypoints(String key, Class<T> type) { return StandInLoader.entrypoints(key).stream().map(type::cast).toList(); }
}
