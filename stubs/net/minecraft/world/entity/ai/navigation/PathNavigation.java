// Stand-in for Minecraft's PathNavigation.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean moving;

    /**
     * Never fails and returns nothing, unlike Minecraft's, which reports whether a path was found.
     */
    public void moveTo(double x, double y, double z) { moving = true; }
    /**
     * Stays true until stop is called, while in Minecraft reaching the path's end also ends it.
     */
    public boolean isInProgress() { return moving; }
    public void stop() { moving = false; }
}
