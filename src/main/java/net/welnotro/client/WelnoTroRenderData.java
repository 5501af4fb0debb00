/*
 * Holds the keys under which per-entity values are attached to render states, each created from a
 * string supplier.
 */
package net.welnotro.client;

import java.util.List;

import net.welnotro.arrow.EmbeddedArrow;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public final class WelnoTroRenderData {
	public static final RenderStateDataKey<List<EmbeddedArrow>> EMBEDDED_ARROWS = RenderStateDataKey.create(() -> "welnotro:embedded_arrows");
	public static final RenderStateDataKey<Integer> ENTITY_ID = RenderStateDataKey.create(() -> "welnotro:entity_id");
	/**
	 * DismembermentModelParts reads this key to skip dismemberment for entity types in the
	 * frankenmobs namespace.
	 */
	public static final RenderStateDataKey<String> ENTITY_TYPE_NAMESPACE = RenderStateDataKey.create(() -> "welnotro:entity_type_namespace");
	public static final RenderStateDataKey<String> ENTITY_TYPE_PATH = RenderStateDataKey.create(() -> "welnotro:entity_type_path");
	public static final RenderStateDataKey<Boolean> GROUNDED_PART_ITEM = RenderStateDataKey.create(() -> "welnotro:grounded_part_item");
	public static final RenderStateDataKey<Float> GROUNDED_PART_SCALE = RenderStateDataKey.create(() -> "welnotro:grounded_part_scale");
	/**
	 * Private constructor; the class only holds static keys and is never instantiated.
	 */
	private WelnoTroRenderData() {}
}
