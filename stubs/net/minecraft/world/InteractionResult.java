// Stand-in for Minecraft's InteractionResult.
package net.minecraft.world;

public enum InteractionResult {
    PASS, FAIL, SUCCESS, SUCCESS_SERVER, CONSUME
}
