// Stand-in for Minecraft's RegistryAccess: a level's data-driven registries (here: enchantments).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    private final Registry<Enchantment> enchantments = new Registry<>();

    public RegistryAccess() {
        Registry.register(enchantments, Enchantments.INFINITY.identifier(), new Enchantment());
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only the enchantment registry exists, holding infinity alone, and any other key throws.
        if (key.equals(Registries.ENCHANTMENT)) return (Registry<T>) enchantments;
        throw new IllegalStateException("Missing registry " + key.identifier());
    }
}
