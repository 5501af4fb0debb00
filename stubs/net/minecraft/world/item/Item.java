// Stand-in for Minecraft's Item: its id, stack size, durability, attack damage and tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public float attackDamage() { return properties.attackDamage; }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        int durability;
        float attackDamage = 1.0F;
        final Set<TagKey<Item>> tags = new HashSet<>();

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties durability(int durability) { this.durability = durability; maxStackSize = 1; return this; }
        public Properties attackDamage(float damage) { attackDamage = damage; return this; }
        public Properties tag(TagKey<Item> tag) { tags.add(tag); return this; }
    }
}
