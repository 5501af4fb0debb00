// Stand-in for Minecraft's Prediction (whether a drop is predicted on the client).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY, PREDICTED
}
