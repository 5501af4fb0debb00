/*
 * Hides or shows model parts for client render code in two ways: directly on a ModelPart tree, or
 * by part name through reflection for models that implement the Entity Model Features interface.
 * Because the reflection needs no compile-time link, that library can be absent. The reflective
 * lookup runs once and caches the interface and its methods, and every reflective failure becomes
 * null or false instead of an exception. A thread-local holds the render state during a crawler
 * render, between the begin and end calls.
 */
package net.welnotro.client;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public final class DismembermentModelParts {
	private static final String EMF_MODEL_INTERFACE = "traben.entity_model_features.models.IEMFModel";
	/**
	 * Set by the begin call and removed by the end call, so code on the same thread reads null
	 * outside such a pair; an unpaired begin leaves a stale state on that thread.
	 */
	private static final ThreadLocal<LivingEntityRenderState> EMF_CRAWLER_RENDER_STATE = new ThreadLocal<>();
	private record NameFields(Field id, Field name) {}
	/**
	 * Caches the reflected id and name fields for each runtime class, so each part class is
	 * searched only once.
	 */
	private static final ClassValue<NameFields> NAME_FIELDS = new ClassValue<>() {
		@Override protected NameFields computeValue(Class<?> type) { return new NameFields(findField(type, "id"), findField(type, "name")); }
	};
	private static Class<?> emfModelInterface;
	private static Method emfIsModelMethod;
	private static Method emfGetRootModelMethod;
	private static Method emfGetPartsByNameMethod;
	/**
	 * Set when the lookup is first attempted, whether or not it succeeds, so a missing interface
	 * is not searched for again on every call.
	 */
	private static boolean lookedUpEmfModelInterface;

	private static Field findField(Class<?> type, String name) {
		// Walks up the superclass chain because the field may be declared on a parent class; a
		// missing field moves on to the parent, while any other error ends the search with null.
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			try {
				Field field = current.getDeclaredField(name);
				// Returns null when access cannot be granted, so later reads treat this field as
				// absent instead of failing.
				return field.trySetAccessible() ? field : null;
			} catch (NoSuchFieldException ignored) {
			} catch (RuntimeException | LinkageError ignored) {
				return null;
			}
		}
		return null;
	}

	private DismembermentModelParts() {}

	public static void show(ModelPart part) { setVisible(part, true); }
	public static void hide(ModelPart part) { setVisible(part, false); }

	public static void setVisible(ModelPart part, boolean visible) {
		if (part == null) return;
		// Applies to every part that getAllParts returns for this part, so the part's children
		// change along with it.
		for (ModelPart modelPart : part.getAllParts()) modelPart.visible = visible;
	}

	public static boolean shouldIgnoreDismemberment(LivingEntityRenderState state) {
		return state != null && "frankenmobs".equals(state.getData(WelnoTroRenderData.ENTITY_TYPE_NAMESPACE));
	}

	public static void beginEntityModelFeaturesCrawlerRender(LivingEntityRenderState state) { EMF_CRAWLER_RENDER_STATE.set(state); }
	public static void endEntityModelFeaturesCrawlerRender() { EMF_CRAWLER_RENDER_STATE.remove(); }
	public static LivingEntityRenderState activeEntityModelFeaturesCrawlerRenderState() { return EMF_CRAWLER_RENDER_STATE.get(); }

	public static String entityModelFeaturesPartName(Object part) {
		String id = entityModelFeaturesStringField(part, "id");
		// The id field wins; name is used only when id is absent or does not hold a String.
		return id != null ? id : entityModelFeaturesStringField(part, "name");
	}

	private static String entityModelFeaturesStringField(Object part, String fieldName) {
		if (part == null) return null;
		NameFields fields = NAME_FIELDS.get(part.getClass());
		Field field = fieldName.equals("id") ? fields.id() : fields.name();
		if (field == null) return null;
		try {
			Object value = field.get(part);
			return value instanceof String text ? text : null;
		} catch (IllegalAccessException | LinkageError ignored) {
			return null;
		}
	}

	public static boolean isActiveEntityModelFeaturesModel(Object model) {
		if (model == null) return false;
		try {
			Class<?> emfModel = emfModelInterface(model.getClass().getClassLoader());
			// emfIsModelMethod is non-null whenever the interface is, because the lookup sets or
			// resets all four together; the model only counts if that method returns Boolean.TRUE.
			return emfModel != null && emfModel.isInstance(model) && Boolean.TRUE.equals(emfIsModelMethod.invoke(model));
		} catch (IllegalAccessException | InvocationTargetException | LinkageError ignored) {
			return false;
		}
	}

	public static ModelPart entityModelFeaturesPart(Object model, String name) {
		Map<?, ?> partMap = entityModelFeaturesParts(model);
		if (partMap == null) return null;
		Object part = partMap.get(name);
		return part instanceof ModelPart modelPart ? modelPart : null;
	}

	public static void setEntityModelFeaturesPartsVisible(Object model, boolean visible, String... names) {
		Map<?, ?> partMap = entityModelFeaturesParts(model);
		if (partMap == null) return;
		// Only top-level entries of the name map are matched, and names absent from the map are
		// skipped.
		for (String name : names) {
			Object part = partMap.get(name);
			if (part instanceof ModelPart modelPart) setVisible(modelPart, visible);
		}
	}

	public static void setEntityModelFeaturesPartsVisibleDeep(Object model, boolean visible, String... names) {
		Map<?, ?> partMap = entityModelFeaturesParts(model);
		if (partMap == null) return;
		// Part trees reached from several map entries can overlap, so visited keeps each part from
		// being checked twice.
		Set<ModelPart> visited = new HashSet<>();
		for (Object part : partMap.values()) {
			if (part instanceof ModelPart modelPart) setMatchingPartsVisible(modelPart, visible, visited, names);
		}
	}

	private static void setMatchingPartsVisible(ModelPart part, boolean visible, Set<ModelPart> visited, String... names) {
		for (ModelPart modelPart : part.getAllParts()) {
			if (!visited.add(modelPart)) continue;
			String partName = entityModelFeaturesPartName(modelPart);
			// Matches on the reflected id or name of each nested part, not on the map key it was
			// reached from.
			if (matches(partName, names)) setVisible(modelPart, visible);
		}
	}

	private static boolean matches(String value, String... names) {
		if (value == null) return false;
		for (String name : names) if (value.equals(name)) return true;
		return false;
	}

	private static Map<?, ?> entityModelFeaturesParts(Object model) {
		if (!isActiveEntityModelFeaturesModel(model)) return null;
		try {
			// The name map comes from the root model that the passed model returns, not from the
			// passed model itself.
			Object root = emfGetRootModelMethod.invoke(model);
			if (root == null) return null;
			Object parts = emfGetPartsByNameMethod.invoke(root);
			return parts instanceof Map<?, ?> partMap ? partMap : null;
		} catch (IllegalAccessException | InvocationTargetException | LinkageError ignored) {
			return null;
		}
	}

	private static Class<?> emfModelInterface(ClassLoader classLoader) {
		// Runs only on the first call, with that call's class loader; later calls return the
		// cached result whatever loader they pass.
		if (!lookedUpEmfModelInterface) {
			lookedUpEmfModelInterface = true;
			try {
				emfModelInterface = Class.forName(EMF_MODEL_INTERFACE, false, classLoader);
				emfIsModelMethod = emfModelInterface.getMethod("emf$isEMFModel");
				emfGetRootModelMethod = emfModelInterface.getMethod("emf$getEMFRootModel");
				emfGetPartsByNameMethod = Class.forName("traben.entity_model_features.models.parts.EMFModelPartRoot", false, classLoader).getMethod("getAllVanillaPartsByNameEMF");
			} catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
				// Resets all four, so a partial success never leaves the interface set while a
				// method is missing.
				emfModelInterface = null;
				emfIsModelMethod = null;
				emfGetRootModelMethod = null;
				emfGetPartsByNameMethod = null;
			}
		}
		return emfModelInterface;
	}
}
