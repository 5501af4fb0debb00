// Stand-in for Minecraft's EntityTypes: the vanilla kinds the mod and its host use.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;

public final class EntityTypes {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", new EntityType<>(Zombie::new, 0.6F, 1.95F, 20));
    public static final EntityType<Zombie> HUSK = register("husk", new EntityType<>(Zombie::new, 0.6F, 1.95F, 20));
    /**
     * Skeleton, vindicator, pillager, evoker, witch and cow are built as a plain Mob here, and
     * husk as a Zombie, whereas the game gives each its own class; the last argument serves as max
     * health, which the game takes from attributes.
     */
    public static final EntityType<Mob> SKELETON = register("skeleton", new EntityType<>(Mob::new, 0.6F, 1.99F, 20));
    public static final EntityType<Mob> VINDICATOR = register("vindicator", new EntityType<>(Mob::new, 0.6F, 1.95F, 24));
    public static final EntityType<Mob> PILLAGER = register("pillager", new EntityType<>(Mob::new, 0.6F, 1.95F, 24));
    public static final EntityType<Mob> EVOKER = register("evoker", new EntityType<>(Mob::new, 0.6F, 1.95F, 24));
    public static final EntityType<Mob> WITCH = register("witch", new EntityType<>(Mob::new, 0.6F, 1.95F, 26));
    public static final EntityType<Mob> COW = register("cow", new EntityType<>(Mob::new, 0.9F, 1.4F, 10));
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6F, 1.8F, 20));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(null, 0.25F, 0.25F, 1));
    public static final EntityType<Arrow> ARROW = register("arrow", new EntityType<>(null, 0.5F, 0.5F, 1));
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = register("spectral_arrow", new EntityType<>(null, 0.5F, 0.5F, 1));

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
