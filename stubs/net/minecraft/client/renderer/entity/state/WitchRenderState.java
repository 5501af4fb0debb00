// Stand-in for Minecraft's WitchRenderState.
package net.minecraft.client.renderer.entity.state;

public class WitchRenderState extends LivingEntityRenderState {
    public boolean isHoldingItem;
}
