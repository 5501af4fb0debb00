/*
 * Settings screen with four tabs that edits combat settings and client feedback settings, and
 * writes them only when Save is pressed. On a remote connection the combat values come from the
 * settings the server sent, or from local ones if none arrived, and only the feedback tab can be
 * changed. Every tab switch and button press rebuilds all widgets through init, which lays
 * controls out two per row using a row cursor that action, toggle and slider advance. Saving while
 * an integrated server runs also resends settings to every player on it.
 */
package net.welnotro.client;

import java.io.IOException;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.welnotro.WelnoTroMod;
import net.welnotro.config.ClientConfig;
import net.welnotro.config.CombatConfig;
import net.welnotro.config.ConfigStore;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CombatConfigScreen extends Screen {
    /**
     * Screen shown again by onClose.
     */
    private final Screen parent;
    /**
     * Working combat settings that presets edit and reset replaces.
     */
    private CombatConfig combat;
    private ClientConfig feedback;
    /**
     * Fixed at construction: true when connected with no integrated server running.
     */
    private final boolean remote;
    /**
     * Selected tab, 0 to 3. It is a field, so it survives rebuildWidgets, unlike row.
     */
    private int page;
    /**
     * Stays empty until a save fails.
     */
    private Component status = Component.empty();
    /**
     * Layout state set in init: row is the control cursor, left is the panel's x position, and
     * controlWidth is one column's width.
     */
    private int row, left, controlWidth;

    public CombatConfigScreen(Screen parent) {
        super(text("title"));
        this.parent = parent;
        var client = Minecraft.getInstance();
        remote = client.getConnection() != null && !client.hasSingleplayerServer();
        // Server-sent settings are used only when remote and present. Otherwise the local combat
        // settings are used.
        combat = ConfigStore.copy(remote && WelnoTroClient.serverSettings != null
                ? WelnoTroClient.serverSettings : ConfigStore.combat());
        feedback = ConfigStore.copy(ConfigStore.client());
    }

    /**
     * Every key is prefixed with welnotro.config.
     */
    private static Component text(String key, Object... args) {
        return Component.translatable("welnotro.config." + key, args);
    }

    @Override
    protected void init() {
        // The panel is capped at 420 pixels with a 10 pixel margin on each side. A screen 300 wide
        // gives panel 280, left 10 and controlWidth 136.
        int panel = Math.min(420, width - 20);
        left = (width - panel) / 2;
        controlWidth = (panel - 8) / 2;
        row = 0;
        // selected captures the loop index for the lambda. The current tab's button is disabled.
        for (int index = 0; index < 4; index++) {
            int selected = index;
            Button tab = Button.builder(text("tab." + index), button -> {
                page = selected;
                rebuildWidgets();
            }).bounds(left + index * (panel / 4), 44, panel / 4 - 3, 20).build();
            tab.active = page != index;
            addRenderableWidget(tab);
        }
        switch (page) {
            case 0 -> {
                // Preset buttons pass 0, 1 or 2 to combat.preset and then redraw with the new
                // values.
                action("easy", () -> combat.preset(0));
                action("normal", () -> combat.preset(1));
                action("hard", () -> combat.preset(2));
                toggle("dismemberment", () -> combat.dismemberment, value -> combat.dismemberment = value);
                // Integer settings use step 1 and are cast from the slider's double.
                slider("headHits", combat.headHits, 1, 20, 1, value -> combat.headHits = (int) value);
                slider("armHits", combat.armHits, 1, 20, 1, value -> combat.armHits = (int) value);
                slider("legHits", combat.legHits, 1, 20, 1, value -> combat.legHits = (int) value);
                slider("headshotBonus", combat.headshotBonus, 0, 3, 0.05, value -> combat.headshotBonus = value);
                slider("woundedHeadThreshold", combat.woundedHeadThreshold, 0, 1, 0.05, value -> combat.woundedHeadThreshold = value);
                slider("naturalCrawlerChance", combat.naturalCrawlerChance, 0, 1, 0.01, value -> combat.naturalCrawlerChance = value);
            }
            case 1 -> {
                toggle("armorProtection", () -> combat.armorProtection, value -> combat.armorProtection = value);
                toggle("weaponRoles", () -> combat.weaponRoles, value -> combat.weaponRoles = value);
                slider("armorExtraHits", combat.armorExtraHits, 0, 10, 1, value -> combat.armorExtraHits = (int) value);
                slider("armorWear", combat.armorWear, 0, 50, 1, value -> combat.armorWear = (int) value);
            }
            case 2 -> {
                toggle("particles", () -> combat.particles, value -> combat.particles = value);
                toggle("debris", () -> combat.debris, value -> combat.debris = value);
                slider("debrisLifetimeSeconds", combat.debrisLifetimeSeconds, 1, 30, 1, value -> combat.debrisLifetimeSeconds = (int) value);
                // Step 16 is one of the two steps shown as whole numbers.
                slider("maxDebris", combat.maxDebris, 0, 1024, 16, value -> combat.maxDebris = (int) value);
            }
            case 3 -> {
                toggle("hitSounds", () -> feedback.hitSounds, value -> feedback.hitSounds = value);
                toggle("messages", () -> feedback.messages, value -> feedback.messages = value);
                toggle("compactMessages", () -> feedback.compactMessages, value -> feedback.compactMessages = value);
                slider("volume", feedback.volume, 0, 1, 0.05, value -> feedback.volume = value);
                slider("messageCooldownTicks", feedback.messageCooldownTicks, 0, 60, 1, value -> feedback.messageCooldownTicks = (int) value);
            }
            default -> {
            }
        }
        // Reset leaves combat settings alone on a remote connection but always resets feedback.
        addRenderableWidget(Button.builder(text("reset"), button -> {
            if (!remote) combat = new CombatConfig();
            feedback = new ClientConfig();
            rebuildWidgets();
        }).bounds(left, height - 28, panel / 3 - 4, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(left + panel / 3, height - 28, panel / 3 - 4, 20).build());
        addRenderableWidget(Button.builder(text("save"), button -> save())
                .bounds(left + panel * 2 / 3, height - 28, panel / 3 - 4, 20).build());
    }

    /**
     * Even rows go in the left column and odd rows in the right, 8 pixels apart. Each pair of rows
     * moves 24 pixels down from 72, so row 3 sits in the right column at y 96.
     */
    private int x() { return left + (row % 2) * (controlWidth + 8); }
    private int y() { return 72 + (row / 2) * 24; }
    /**
     * The feedback tab is always editable. The combat tabs are editable only when not remote.
     */
    private boolean editable() { return page == 3 || !remote; }

    /**
     * Runs the action, then rebuilds so every control shows the changed values.
     */
    private void action(String key, Runnable action) {
        Button button = Button.builder(text(key), ignored -> { action.run(); rebuildWidgets(); })
                .bounds(x(), y(), controlWidth, 20).build();
        button.active = editable();
        button.setTooltip(Tooltip.create(text(key + ".tip")));
        addRenderableWidget(button);
        row++;
    }

    /**
     * The label reads the current value through get. A click flips it through set and rebuilds, so
     * the label shows the new state.
     */
    private void toggle(String key, BooleanSupplier get, Consumer<Boolean> set) {
        Button button = Button.builder(text("value", text(key), Component.translatable(get.getAsBoolean() ? "options.on" : "options.off")),
                ignored -> { set.accept(!get.getAsBoolean()); rebuildWidgets(); }).bounds(x(), y(), controlWidth, 20).build();
        button.active = editable();
        button.setTooltip(Tooltip.create(text(key + ".tip")));
        addRenderableWidget(button);
        row++;
    }

    /**
     * The starting position is the value's fraction of the range: 0.35 in 0 to 1 starts at 0.35.
     */
    private void slider(String key, double current, double min, double max, double step, DoubleConsumer set) {
        AbstractSliderButton slider = new AbstractSliderButton(x(), y(), controlWidth, 20, Component.empty(),
                (current - min) / (max - min)) {
            private double amount() {
                // Snaps to the nearest step and clamps. For maxDebris, a position of 0.505 gives
                // 517.12, which is 32.32 steps, rounded to 32, so 512.
                return Math.clamp(Math.round((min + value * (max - min)) / step) * step, min, max);
            }

            @Override
            protected void updateMessage() {
                // Steps 1 and 16 show integers. Other steps show a percentage, so 0.35 reads 35%
                // and a headshotBonus of 2 reads 200%.
                String display = step == 1 || step == 16
                        ? Integer.toString((int) amount())
                        : String.format(Locale.ROOT, "%.0f%%", amount() * 100);
                setMessage(CombatConfigScreen.text("value", CombatConfigScreen.text(key), display));
            }

            @Override
            protected void applyValue() {
                // Writes the snapped value into the settings on every change, before any save.
                set.accept(amount());
                updateMessage();
            }
        };
        // The initial label follows the same split, using step of at least 1 to decide on an
        // integer.
        slider.setMessage(text("value", text(key), step >= 1
                ? Integer.toString((int) current)
                : String.format(Locale.ROOT, "%.0f%%", current * 100)));
        slider.active = editable();
        slider.setTooltip(Tooltip.create(text(key + ".tip")));
        addRenderableWidget(slider);
        row++;
    }

    /**
     * A remote screen writes only feedback settings. A failed write keeps the screen open and
     * shows the saveFailed status.
     */
    private void save() {
        try {
            if (!remote) ConfigStore.saveCombat(combat);
            ConfigStore.saveClient(feedback);
            // Push the new settings to everyone on the integrated server.
            if (minecraft.getSingleplayerServer() != null) {
                var server = minecraft.getSingleplayerServer();
                // The resend runs on the server's own thread through execute.
                server.execute(() -> server.getPlayerList().getPlayers().forEach(WelnoTroMod::sendSettings));
            }
            onClose();
        } catch (IOException error) {
            WelnoTroMod.LOGGER.error("Could not save combat settings", error); status = text("saveFailed");
        }
    }

    /**
     * Returns to the parent screen without saving. Cancel uses this.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        // Subtitle: remoteUnknown when remote with no server settings received, remote when they
        // were received, and local otherwise.
        graphics.centeredText(font, text(remote
                ? WelnoTroClient.serverSettings == null ? "remoteUnknown" : "remote" : "local"), width / 2, 28, 0xFFBBBBBB);
        graphics.centeredText(font, status, width / 2, height - 42, 0xFFFF6666);
    }
}
