package MITI.bridges.json.Import.model;

import MITI.MIRException;
import MITI.bridges.json.Import.JsonModeller;
import MITI.sdk.MIRFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * One container of the tree of containers with the model element made of it: its properties become
 * attributes of the element's class, and each of its containers a new element, whose level
 * populateProperties returns for the caller to walk next.
 */
public abstract class Level<C extends Container<C, P>, P extends Property, L extends Level<C, P, L>> {
	/** The name under which an array holds its items. */
	public static final String NAMELESS_ARRAY_ITEM = "$nameless_array_item";

	protected final C container;
	protected final JsonModeller.JsonElementContainer mirContainer;

	public Level(C container, JsonModeller.JsonElementContainer mirContainer) {
		this.container = container;
		this.mirContainer = mirContainer;
	}

	protected abstract L createLevel(C container, JsonModeller.JsonElementObject mirContainer);

	public List<L> populateProperties(JsonModeller modeller) throws MIRException {
		for (P property : container.getProperties().values()) {
			addPrimitive(property, container);
		}
		List<L> levels = new ArrayList<L>();
		for (C child : container.getContainers().values()) {
			JsonModeller.JsonElementObject object = getJsonElementObject(modeller, child, container);
			if (object != null) {
				levels.add(createLevel(child, object));
			}
		}
		return levels;
	}

	protected MIRFeature addPrimitive(P property, C parent) {
		return mirContainer.addField(property.getName(), property.getFieldType(), property.getTypeString());
	}

	/**
	 * The element of the container: a new object or array, a child of this level's element. The
	 * objects that are the items of an array are that array's element: their fields are its fields.
	 */
	protected JsonModeller.JsonElementObject getJsonElementObject(JsonModeller modeller, C container, C parent) {
		if (parent.isArray() && NAMELESS_ARRAY_ITEM.equals(container.getName()) && !container.isArray() && mirContainer instanceof JsonModeller.JsonElementObject) {
			return (JsonModeller.JsonElementObject) mirContainer;
		}
		JsonModeller.JsonElementObject object = container.isArray() ? modeller.newArray(container.getName(), parent.getAlternativeTypeString(container.getName()))
				: modeller.newObject(container.getName(), parent.getAlternativeTypeString(container.getName()));
		mirContainer.addChild(object);
		return object;
	}
}
