// Stand-in for Minecraft's Gui: shows a screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setScreen(Screen screen) {
        minecraft.screen = screen;
        // Fixed 427x240 size; Minecraft uses the window's scaled GUI size.
        if (screen != null) screen.init(minecraft, 427, 240);
    }
}
