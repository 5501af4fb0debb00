// Stand-in for Fabric Loader: reads fabric.mod.json, starts the real Mixin with the mod's mixin configs,
// loads the game's and the mod's classes through Mixin's transformer, then calls the main and client entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public final class StandInLoader {
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.fabric.", "com.terraformersmc.", "traben.", "net.welnotro."};
    private static final Map<String, List<Object>> ENTRYPOINTS = new LinkedHashMap<>();
    static IMixinTransformerFactory transformerFactory;
    private static ClassLoader gameLoader;

    private StandInLoader() {}

    public static void main(String[] args) { boot(); }

    public static List<Object> entrypoints(String key) { return ENTRYPOINTS.getOrDefault(key, List.of()); }

    static ClassLoader gameLoader() { return gameLoader; }

    public static synchronized ClassLoader boot() {
        if (gameLoader != null) return gameLoader;
        try {
            ClassLoader parent = StandInLoader.class.getClassLoader();
            Map<?, ?> mod;
            try (InputStream in = parent.getResourceAsStream("fabric.mod.json")) {
                mod = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            }
            MixinBootstrap.init();
            // The side is fixed to CLIENT here; Fabric Loader sets it from the environment it
            // launches in.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // Reads only this mod's fabric.mod.json and casts each mixins entry to a string;
            // Fabric Loader reads every mod and also accepts object entries naming an environment.
            for (Object config : (List<?>) mod.get("mixins")) Mixins.addConfiguration((String) config);
            Mixins.addConfiguration("entity_model_features.mixins.json"); // Entity Model Features, installed beside the mod
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            gameLoader = new GameClassLoader(parent, transformerFactory.createTransformer());
            Thread.currentThread().setContextClassLoader(gameLoader);
            Map<?, ?> entrypoints = (Map<?, ?>) mod.get("entrypoints");
            for (Map.Entry<?, ?> entry : entrypoints.entrySet()) {
                List<Object> instances = new ArrayList<>();
                // Each entrypoint must be a class name with a public no-argument constructor;
                // Fabric Loader also accepts object entries with an adapter and Class::member
                // references.
                for (Object name : (List<?>) entry.getValue()) instances.add(gameLoader.loadClass((String) name).getConstructor().newInstance());
                ENTRYPOINTS.put((String) entry.getKey(), instances);
            }
            for (Object main : entrypoints("main")) main.getClass().getMethod("onInitialize").invoke(main);
            for (Object client : entrypoints("client")) client.getClass().getMethod("onInitializeClient").invoke(client);
            return gameLoader;
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("The mod could not start", error);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    // A class's bytes as they stand on the class path.
    static byte[] classBytes(String name) throws ClassNotFoundException, IOException {
        try (InputStream in = StandInLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        }
    }

    static boolean isGameClass(String name) {
        for (String prefix : GAME_PACKAGES) if (name.startsWith(prefix)) return true;
        return false;
    }

    // Child-first for the game's, the mod's and the tests' packages: each such class is defined from Mixin's transformed bytes.
    private static final class GameClassLoader extends ClassLoader {
        static { registerAsParallelCapable(); }

        private final IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super("game", parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!isGameClass(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                byte[] bytes;
                try {
                    bytes = transformer.transformClassBytes(name, name, classBytes(name));
                } catch (IOException error) {
                    throw new ClassNotFoundException(name, error);
                }
                Class<?> defined = defineClass(name, bytes, 0, bytes.length);
                if (resolve) resolveClass(defined);
                return defined;
            }
        }
    }
}
