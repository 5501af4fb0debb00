// Stand-in for Minecraft's ServerLevelAccessor.
package net.minecraft.world.level;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;

/**
 * Random here is java.util.Random, not the game's RandomSource.
 */
public interface ServerLevelAccessor {
    ServerLevel getLevel();

    Random getRandom();
}
