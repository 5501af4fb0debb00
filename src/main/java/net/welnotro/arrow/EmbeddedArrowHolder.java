/*
 * Exposes a mob's lists of stuck-arrow records and recoverable arrow items.
 */
package net.welnotro.arrow;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface EmbeddedArrowHolder {
    List<EmbeddedArrow> welnotro$embeddedArrows();

    List<ItemStack> welnotro$recoverableArrows();
}
