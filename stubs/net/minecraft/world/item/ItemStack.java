// Stand-in for Minecraft's ItemStack: an item, a count, damage, components and enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /**
     * Only id and count are encoded, so damage, components and enchantments are lost on a round
     * trip; the game's codec keeps the components.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(
            stack -> Map.of("id", BuiltInRegistries.ITEM.getKey(stack.item).toString(), "count", stack.count),
            data -> {
                String[] id = ((String) ((Map<?, ?>) data).get("id")).split(":");
                return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(id[0], id[1])), ((Number) ((Map<?, ?>) data).get("count")).intValue());
            });

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.properties.tags.contains(tag); }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.properties.maxStackSize; }
    public int getDamageValue() { return damage; }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /**
     * Owner and slot are ignored: unlike the game, creative players still wear items down,
     * Unbreaking is not applied and no break event follows.
     */
    public void hurtAndBreak(int amount, LivingEntity owner, EquipmentSlot slot) {
        if (isEmpty() || item.properties.durability <= 0 || amount <= 0) return;
        damage += amount;
        if (damage >= item.properties.durability) shrink(1);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.put(enchantment.value(), level); }
    public int enchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { return (T) components.getOrDefault(type, fallback); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public Component getHoverName() {
        Component name = getOrDefault(DataComponents.CUSTOM_NAME, null);
        if (name != null) return name;
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components) && Objects.equals(a.enchantments, b.enchantments);
    }

    @Override public String toString() { return count + " " + (isEmpty() ? "air" : BuiltInRegistries.ITEM.getKey(item)); }
}
