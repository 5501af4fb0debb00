/*
 * Keeps on the client the latest dismemberment flag byte for each entity id; received payloads
 * fill it, and it is emptied one entity at a time or all at once.
 */
package net.welnotro.client;

import java.util.HashMap;
import java.util.Map;

import net.welnotro.network.DismembermentPayload;

public final class DismembermentClientState {
    private static final Map<Integer, Byte> FLAGS_BY_ENTITY_ID = new HashMap<>();
    private DismembermentClientState() {}
    public static void apply(DismembermentPayload payload) {
        // A zero byte removes the entry, so the map only holds entities that have at least one
        // flag set.
        if (payload.flags() == 0) FLAGS_BY_ENTITY_ID.remove(payload.entityId());
        else FLAGS_BY_ENTITY_ID.put(payload.entityId(), payload.flags());
    }
    /**
     * A null id and an unknown id both read as 0.
     */
    public static byte flagsFor(Integer entityId) { return entityId == null ? 0 : FLAGS_BY_ENTITY_ID.getOrDefault(entityId, (byte) 0); }
    public static void remove(int id) { FLAGS_BY_ENTITY_ID.remove(id); }
    public static void clear() { FLAGS_BY_ENTITY_ID.clear(); }
}
