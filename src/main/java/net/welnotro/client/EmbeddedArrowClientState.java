/*
 * Keeps on the client the list of embedded arrows for each entity id; each payload replaces the
 * whole list, and an empty payload drops the entry.
 */
package net.welnotro.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.network.EmbeddedArrowsPayload;

public final class EmbeddedArrowClientState {
	private static final Map<Integer, List<EmbeddedArrow>> ARROWS = new HashMap<>();
	private EmbeddedArrowClientState() {}
	public static void apply(EmbeddedArrowsPayload payload) {
		if (payload.arrows().isEmpty()) ARROWS.remove(payload.entityId());
		else {
			// Incoming arrows equal to stored ones keep the stored object: with [A] stored and a
			// payload of [A', B] where A' equals A, the new list is [A, B].
			Map<EmbeddedArrow, EmbeddedArrow> existing = new HashMap<>();
			for (EmbeddedArrow arrow : get(payload.entityId())) existing.put(arrow, arrow);
			ARROWS.put(payload.entityId(), payload.arrows().stream().map(arrow -> existing.getOrDefault(arrow, arrow)).toList());
		}
	}
	/**
	 * An unknown id yields an empty immutable list.
	 */
	public static List<EmbeddedArrow> get(int entityId) { return ARROWS.getOrDefault(entityId, List.of()); }
	public static void remove(int entityId) { ARROWS.remove(entityId); }
	public static void clear() { ARROWS.clear(); }
}
