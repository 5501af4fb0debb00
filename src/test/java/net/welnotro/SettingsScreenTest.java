/*
 * Drives the mod's settings screen as Mod Menu opens it: tabs, presets, sliders, toggles, reset,
 * cancel, a failing and a working save, and the read-only view of server settings. Helpers find a
 * widget by the start of its label and read the text that one render pass draws. Tests share the
 * static client and the config store, so the saving tests delete both settings files and reload
 * them in a finally block.
 */
package net.welnotro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.welnotro.client.WelnoTroClient;
import net.welnotro.config.ConfigStore;

import org.junit.jupiter.api.Test;

class SettingsScreenTest {
    /**
     * Empty parent screen; a working cancel or save is seen by it becoming the current screen
     * again.
     */
    private static final Screen PARENT = new Screen(Component.empty()) {};
    private static final Minecraft CLIENT = Minecraft.getInstance();

    private Screen screen;

    private void open() {
        // Uses the first modmenu entrypoint, taken to be this mod's; every test opens the screen
        // before using the other helpers.
        screen = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory().create(PARENT);
        CLIENT.gui.setScreen(screen);
    }

    private AbstractWidget find(String label) {
        // Matches by prefix, since labels carry their value, as in "Head hits: 3"; the first
        // matching child wins, and no match throws.
        return screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private String label(String label) { return find(label).getMessage().getString(); }
    private void press(String label) { ((Button) find(label)).onPress(); }
    private void slide(String label, double value) { ((AbstractSliderButton) find(label)).setValue(value); }
    private void tab(int tab) { ((Button) screen.children().get(tab)).onPress(); }
    private static Path file(String name) { return FabricLoader.getInstance().getConfigDir().resolve("welnotro-" + name + ".json"); }

    private List<String> texts() {
        // Renders once at mouse (0, 0) with partial tick 0 into a fresh extractor and returns
        // every string it recorded.
        var drawn = new GuiGraphicsExtractor();
        screen.extractRenderState(drawn, 0, 0, 0);
        return drawn.texts.stream().map(Component::getString).toList();
    }

    private static void deleteFiles() throws Exception {
        Files.deleteIfExists(file("combat"));
        Files.deleteIfExists(file("client"));
        ConfigStore.loadCombat();
        ConfigStore.loadClient();
    }

    @Test
    void modMenuOpensTabsWithTheirControls() {
        open();
        assertSame(screen, CLIENT.screen);
        assertTrue(texts().containsAll(List.of("Critical Combat Settings", "These settings apply to this world")));
        int[] controls = {10, 4, 4, 5};
        for (int page = 3; page >= 0; page--) {
            tab(page);
            for (int i = 0; i < 4; i++) assertEquals(i != page, screen.children().get(i).active);
            // Controls sit after the four tab buttons and before the last three children.
            List<AbstractWidget> shown = screen.children().subList(4, screen.children().size() - 3);
            assertEquals(controls[page], shown.size());
            // No drawn text or control tooltip on any tab may contain the mod id.
            assertFalse(texts().toString().contains("welnotro"));
            for (AbstractWidget control : shown) assertFalse(control.getTooltip().message().getString().contains("welnotro"));
        }
    }

    @Test
    void editingPresetsTogglesSlidersResetAndCancel() {
        open();
        // Presets set Head hits to 4 for Hard, 2 for Easy and 3 for Normal; Normal is pressed
        // last.
        assertEquals(List.of("Head hits: 4", "Head hits: 2", "Head hits: 3"), Stream.of("Hard", "Easy", "Normal").map(preset -> {
            press(preset);
            return label("Head hits");
        }).toList());
        // The asserted labels give the slider mapping: 0.5 shows 11 head hits, 0.34 shows a 100%
        // bonus and 1 shows 20 leg hits.
        slide("Head hits", 0.5);
        slide("Headshot bonus", 0.34);
        slide("Leg hits", 1);
        press("Dismemberment:");
        assertEquals(List.of("Dismemberment: options.off", "Head hits: 11", "Leg hits: 20", "Headshot bonus: 100%"),
                List.of(label("Dismemberment:"), label("Head hits"), label("Leg hits"), label("Headshot bonus")));
        press("Reset");
        assertEquals(List.of("Dismemberment: options.on", "Head hits: 3"), List.of(label("Dismemberment:"), label("Head hits")));
        // Hard would make Head hits 4, so the stored 3 and the absent file show that cancel drops
        // every edit.
        press("Hard");
        press("gui.cancel");
        assertSame(PARENT, CLIENT.screen);
        assertEquals(3, ConfigStore.combat().headHits);
        assertFalse(Files.exists(file("combat")));
    }

    @Test
    void saveWritesFilesAndSendsSettingsOrStaysOpenOnFailure() throws Exception {
        try (TestWorld world = new TestWorld(true)) {
            open();
            slide("Head hits", 1);
            tab(3);
            press("Compact messages:");
            String dir = System.getProperty("fabric.configDir");
            // A regular file as the config directory makes the first save fail; the property is
            // restored in finally even if the press throws.
            System.setProperty("fabric.configDir", "pom.xml");
            try {
                press("Save");
            } finally {
                System.setProperty("fabric.configDir", dir);
            }
            assertSame(screen, CLIENT.screen);
            assertTrue(texts().contains("The settings could not be saved"));
            press("Save");
            assertSame(PARENT, CLIENT.screen);
            assertEquals(20, WelnoTroClient.serverSettings.headHits);
            // Overwriting memory and then reloading proves that the values 20 and true come from
            // the written files.
            ConfigStore.combat().headHits = 3;
            ConfigStore.client().compactMessages = false;
            ConfigStore.loadCombat();
            ConfigStore.loadClient();
            assertEquals(20, ConfigStore.combat().headHits);
            assertTrue(ConfigStore.client().compactMessages);
        } finally {
            deleteFiles();
        }
    }

    @Test
    void remoteSettingsAreReadOnlyAndNotSaved() throws Exception {
        MinecraftServer server = new MinecraftServer();
        ConfigStore.combat().headHits = 9;
        CLIENT.joinServer(server, new ServerPlayer(server.overworld()), false);
        try {
            // Reloading without a combat file resets local settings to defaults, so the 9 shown
            // later must come from the server.
            ConfigStore.loadCombat();
            open();
            assertTrue(texts().contains("Showing the server's settings (read only)"));
            assertTrue(screen.children().subList(4, 14).stream().noneMatch(w -> w.active));
            tab(3);
            press("Hit sounds:");
            // Reset undoes the Hit sounds toggle, leaving only the Messages toggle for the save to
            // keep.
            press("Reset");
            press("Messages:");
            tab(0);
            assertEquals("Head hits: 9", label("Head hits"));
            press("Save");
            assertFalse(Files.exists(file("combat")));
            assertTrue(ConfigStore.client().hitSounds && !ConfigStore.client().messages);
            WelnoTroClient.serverSettings = null;
            open();
            assertTrue(texts().contains("The server has not sent its settings"));
        } finally {
            server.stopServer();
            CLIENT.disconnect();
            deleteFiles();
        }
    }
}
