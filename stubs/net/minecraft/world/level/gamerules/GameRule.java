// Stand-in for Minecraft's GameRule: each registered rule is its own.
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final T defaultValue;

    /**
     * The category is dropped here; Minecraft's GameRule keeps it.
     */
    public GameRule(GameRuleCategory category, T defaultValue) { this.defaultValue = defaultValue; }

    public T defaultValue() { return defaultValue; }
}
