// Stand-in for Minecraft's PlayerAdvancements: the advancements a player has been awarded.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public final class PlayerAdvancements {
    public final Set<Identifier> done = new HashSet<>();

    public boolean award(AdvancementHolder advancement, String criterion) {
        return advancement.criteria().contains(criterion) && done.add(advancement.id());
    }
}
