// Stand-in for Minecraft's AbstractSliderButton: a value from 0 to 1 that a player drags.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    // Where the player lets go of the handle, from 0 to 1.
    public void setValue(double newValue) {
        // Inactive sliders keep their value in this stub; Minecraft's setter does not check
        // active.
        if (!active) return;
        double old = value;
        value = Math.clamp(newValue, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }
}
