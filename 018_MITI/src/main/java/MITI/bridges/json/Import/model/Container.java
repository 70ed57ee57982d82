package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An object or an array of JSON documents: its properties (the scalar fields) and its containers
 * (the fields that hold objects or arrays), each by name. The documents read into one container
 * merge: a field seen again is the same property or container. Containers and properties are made
 * of the classes named to the constructor, so that a subclass's children are of its own kind.
 */
public abstract class Container<C extends Container<C, P>, P extends Property> {
	private final String name;
	private boolean isArray;
	private final String containerClassName;
	private final String propertyClassName;
	private C parent;
	private final Map<String, C> containers = new LinkedHashMap<String, C>();
	private final Map<String, P> properties = new LinkedHashMap<String, P>();
	/** The scalar types that a field holding a container also had, with their counts. */
	private final Map<String, Map<DbType.FieldType, Integer>> alternativeTypes = new LinkedHashMap<String, Map<DbType.FieldType, Integer>>();

	public Container(String name, boolean isArray, String containerClassName, String propertyClassName) {
		this.name = name;
		this.isArray = isArray;
		this.containerClassName = containerClassName;
		this.propertyClassName = propertyClassName;
	}

	public String getName() {
		return name;
	}

	public boolean isArray() {
		return isArray;
	}

	public C getParent() {
		return parent;
	}

	public Map<String, C> getContainers() {
		return containers;
	}

	public Map<String, P> getProperties() {
		return properties;
	}

	public boolean isEmpty() {
		return containers.isEmpty() && properties.isEmpty();
	}

	/** The object of that name, made when there is none yet. */
	public C getOrCreateObject(String name) {
		return getOrCreate(name, false);
	}

	/** The array of that name, made when there is none yet. */
	public C createArray(String name) {
		C container = getOrCreate(name, true);
		((Container<?, ?>) container).isArray = true;
		return container;
	}

	@SuppressWarnings("unchecked")
	private C getOrCreate(String name, boolean isArray) {
		C container = containers.get(name);
		if (container == null) {
			try {
				container = (C) Class.forName(containerClassName).getConstructor(String.class, boolean.class).newInstance(name, isArray);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			((Container<C, P>) container).parent = (C) this;
			containers.put(name, container);
		}
		return container;
	}

	/**
	 * The property of that name, with the type added to its types; made when there is none yet.
	 * Null when the field of that name holds a container: the type is then one of its alternative
	 * types.
	 */
	@SuppressWarnings("unchecked")
	public P createProperty(String name, DbType.FieldType type) {
		if (containers.containsKey(name)) {
			registerType(name, type, 1);
			return null;
		}
		P property = properties.get(name);
		if (property == null) {
			try {
				property = (P) Class.forName(propertyClassName).getConstructor(DbType.FieldType.class, String.class).newInstance(type, name);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			properties.put(name, property);
		} else {
			property.registerType(type, 0);
		}
		return property;
	}

	/** Adds a scalar type, seen count times, to the field of that name that holds a container. */
	public void registerType(String name, DbType.FieldType type, int count) {
		alternativeTypes.computeIfAbsent(name, n -> new LinkedHashMap<DbType.FieldType, Integer>()).merge(type, count, Integer::sum);
	}

	/** The native types of the alternative types of the field, such as "String|Null"; empty when it has none. */
	public String getAlternativeTypeString(String name) {
		Map<DbType.FieldType, Integer> types = alternativeTypes.get(name);
		return types == null ? "" : types.keySet().stream().map(DbType.FieldType::getNativeType).collect(Collectors.joining("|"));
	}

	/** Adds a scalar type, seen once, to the field of that name that holds a container. */
	public void registerType(String name, DbType.FieldType type) {
		registerType(name, type, 1);
	}
}
