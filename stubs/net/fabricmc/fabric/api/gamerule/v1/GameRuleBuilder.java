// Stand-in for Fabric API's GameRuleBuilder.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private GameRuleCategory category = GameRuleCategory.MISC;

    private GameRuleBuilder(T defaultValue) { this.defaultValue = defaultValue; }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) { return new GameRuleBuilder<>(defaultValue); }

    public GameRuleBuilder<T> category(GameRuleCategory category) { this.category = category; return this; }

    public GameRule<T> buildAndRegister(Identifier id) { return Registry.register(BuiltInRegistries.GAME_RULE, id, new GameRule<>(category, defaultValue)); }
}
