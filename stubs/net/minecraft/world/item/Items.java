// Stand-in for Minecraft's Items: the few vanilla items the mod and its host use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;

/**
 * Registers just nine vanilla items, unlike the game's Items, which holds every vanilla item.
 */
public final class Items {
    public static final Item IRON_AXE = register("iron_axe", new Item.Properties().durability(250).attackDamage(9.0F).tag(ItemTags.AXES));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250).attackDamage(6.0F).tag(ItemTags.SWORDS));
    public static final Item IRON_HELMET = register("iron_helmet", new Item.Properties().durability(165));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item.Properties().durability(240));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item.Properties().durability(225));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
