// Stand-in for Minecraft's SpectralArrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's spectral arrow, it gives no glowing effect on hit.
 */
public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(Level level, LivingEntity owner, ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        super(EntityTypes.SPECTRAL_ARROW, level, owner, pickupItemStack, firedFromWeapon);
    }
}
