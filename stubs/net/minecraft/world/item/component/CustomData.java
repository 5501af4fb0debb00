// Stand-in for Minecraft's CustomData component: a tag kept on an item stack.
package net.minecraft.world.item.component;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Holds data as a map, unlike the game's, which wraps a CompoundTag.
 */
public record CustomData(Map<String, Object> values) {
    public static final CustomData EMPTY = new CustomData(Map.of());

    public CompoundTag copyTag() {
        CompoundTag tag = new CompoundTag();
        tag.values.putAll(values);
        return tag;
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(tag);
        stack.set(type, new CustomData(Map.copyOf(tag.values)));
    }
}
