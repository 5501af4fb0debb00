// Stand-in for Fabric API's ClientEntityEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class ClientEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, level) -> {
        for (Unload listener : listeners) listener.onUnload(entity, level);
    });

    /**
     * Fabric passes ClientLevel; this stub accepts any Level.
     */
    public interface Unload { void onUnload(Entity entity, Level level); }
}
