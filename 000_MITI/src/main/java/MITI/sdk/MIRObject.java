package MITI.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every model object: a type id, named attributes, and links to other objects by role.
 * A link is owned (the target is a child, and is deleted and saved with its owner) or a plain
 * reference. Each link is kept on both sides, under the role and under its reverse role, so
 * deleting an object removes it from every object it is linked to. Objects sort in the order
 * they were made.
 */
public abstract class MIRObject implements Comparable<MIRObject> {
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long sequence = SEQUENCE.incrementAndGet();
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private final Map<String, List<MIRObject>> links = new LinkedHashMap<String, List<MIRObject>>();
	private final Map<String, String> reverseRoles = new LinkedHashMap<String, String>();
	private final Set<String> forwardRoles = new LinkedHashSet<String>();
	private MIRObject owner;
	private String ownerRole;

	/** The id of the object's class, as the model's element types number them. */
	public abstract short getElementType();

	@Override
	public int compareTo(MIRObject other) {
		return Long.compare(sequence, other.sequence);
	}

	// ---- attributes

	public Map<String, Object> getAttributeValues() {
		return attributes;
	}

	protected Object get(String name) {
		return attributes.get(name);
	}

	/** Sets an attribute; null removes it. Returns true as the model's setters do. */
	protected boolean set(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
		return true;
	}

	protected String getString(String name) {
		Object value = attributes.get(name);
		return value == null ? "" : value.toString();
	}

	/** An attribute read back from a model file is text; numbers and flags are parsed on reading. */
	protected int getInt(String name) {
		Object value = attributes.get(name);
		return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}

	protected long getLong(String name) {
		Object value = attributes.get(name);
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
	}

	protected boolean getBoolean(String name) {
		Object value = attributes.get(name);
		return value != null && (value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
	}

	// ---- links

	/** Adds a child under the role; a child has one owner. */
	public boolean addOwned(String role, String reverseRole, MIRObject child) {
		if (child == null || child.owner != null) {
			return false;
		}
		link(role, reverseRole, child);
		child.owner = this;
		child.ownerRole = role;
		return true;
	}

	/** Adds a reference under the role, and this object under the reverse role of the other. */
	public boolean addReference(String role, String reverseRole, MIRObject other) {
		if (other == null) {
			return false;
		}
		link(role, reverseRole, other);
		return true;
	}

	/** Replaces the single reference under the role. */
	protected boolean setReference(String role, String reverseRole, MIRObject other) {
		for (MIRObject old : new ArrayList<MIRObject>(getLinks(role))) {
			unlink(role, old);
		}
		return other == null || addReference(role, reverseRole, other);
	}

	private void link(String role, String reverseRole, MIRObject other) {
		links.computeIfAbsent(role, r -> new ArrayList<MIRObject>()).add(other);
		reverseRoles.put(role, reverseRole);
		forwardRoles.add(role);
		other.links.computeIfAbsent(reverseRole, r -> new ArrayList<MIRObject>()).add(this);
		other.reverseRoles.put(reverseRole, role);
	}

	private void unlink(String role, MIRObject other) {
		List<MIRObject> targets = links.get(role);
		if (targets != null) {
			targets.remove(other);
		}
		List<MIRObject> sources = other.links.get(reverseRoles.get(role));
		if (sources != null) {
			sources.remove(this);
		}
		if (other.owner == this && role.equals(other.ownerRole)) {
			other.owner = null;
			other.ownerRole = null;
		}
	}

	public List<MIRObject> getLinks(String role) {
		List<MIRObject> targets = links.get(role);
		return targets == null ? Collections.<MIRObject>emptyList() : targets;
	}

	protected MIRObject getLink(String role) {
		List<MIRObject> targets = getLinks(role);
		return targets.isEmpty() ? null : targets.get(0);
	}

	@SuppressWarnings("unchecked")
	protected <T> Iterator<T> iterator(String role) {
		return (Iterator<T>) new ArrayList<MIRObject>(getLinks(role)).iterator();
	}

	@SuppressWarnings("unchecked")
	protected <T> SortedSet<T> sortedSet(String role) {
		return (SortedSet<T>) new TreeSet<MIRObject>(getLinks(role));
	}

	/** The first object under the role with that name; null when there is none, or no name. */
	protected MIRModelObject getNamed(String role, String name) {
		if (name == null) {
			return null;
		}
		for (MIRObject target : getLinks(role)) {
			if (target instanceof MIRModelObject && (MIRObjectCollections.isSdkCaseSensitive() ? name.equals(((MIRModelObject) target).getName()) : name.equalsIgnoreCase(((MIRModelObject) target).getName()))) {
				return (MIRModelObject) target;
			}
		}
		return null;
	}

	/** The roles of the links that this object made, each with its reverse role. */
	public Map<String, String> getForwardRoles() {
		Map<String, String> roles = new LinkedHashMap<String, String>();
		for (String role : forwardRoles) {
			roles.put(role, reverseRoles.get(role));
		}
		return roles;
	}

	public MIRObject getOwner() {
		return owner;
	}

	public String getOwnerRole() {
		return ownerRole;
	}

	/** Deletes the object and its children, and removes every link to them. */
	public void delete() {
		for (Map.Entry<String, List<MIRObject>> entry : new ArrayList<Map.Entry<String, List<MIRObject>>>(links.entrySet())) {
			for (MIRObject other : new ArrayList<MIRObject>(entry.getValue())) {
				boolean child = other.owner == this;
				unlink(entry.getKey(), other);
				if (child) {
					other.delete();
				}
			}
		}
	}

	/** True when the object's class, or one it extends, has that element type id. */
	public boolean isInstanceOf(short type) {
		if (getElementType() == type) {
			return true;
		}
		for (Class<?> c = getClass().getSuperclass(); c != null && c != MIRObject.class; c = c.getSuperclass()) {
			if (java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
				if (MIRElementType.ofAbstract(c) == type) {
					return true;
				}
			} else {
				try {
					if (((MIRObject) c.getDeclaredConstructor().newInstance()).getElementType() == type) {
						return true;
					}
				} catch (ReflectiveOperationException e) {
					return false;
				}
			}
		}
		return false;
	}

	/** The object that owns this one. */
	public MIRObject getParent() {
		return owner;
	}


	/** Removes the link to the other object under the role, on both sides. */
	public boolean removeLink(String role, MIRObject other) {
		if (other == null || !getLinks(role).contains(other)) {
			return false;
		}
		unlink(role, other);
		return true;
	}

	/** Removes every link under the role. */
	public boolean removeLinks(String role) {
		for (MIRObject other : new ArrayList<MIRObject>(getLinks(role))) {
			unlink(role, other);
		}
		return true;
	}

	/** The object's name; empty when it has none. */
	public String getName() {
		return getString("Name");
	}

	/** Walks the object and its children, depth first, in the order they were added. */
	public void depthTraversal(MIR_Object.MIRTraversalOperation operation) {
		try {
			if (!operation.traverse(this)) {
				return;
			}
		} catch (MITI.MIRException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		operation.pre_process(this, true);
		for (String role : new ArrayList<String>(forwardRoles)) {
			for (MIRObject target : new ArrayList<MIRObject>(getLinks(role))) {
				if (target.owner == this && role.equals(target.ownerRole)) {
					target.depthTraversal(operation);
				}
			}
		}
		operation.post_process(this);
	}

	/** The model that holds the object: the nearest owner that is a model, or the object itself. */
	public MIRModel getRootModel() {
		for (MIRObject object = this; object != null; object = object.owner) {
			if (object instanceof MIRModel) {
				return (MIRModel) object;
			}
		}
		return null;
	}

	/** Takes the object out of its owner, keeping its other links. */
	protected void detach() {
		if (owner != null) {
			owner.unlink(ownerRole, this);
		}
	}

	public boolean setName(String name) {
		return set("Name", name);
	}

	/** Sets the name, first making it NAME_2, NAME_3... (with the separator given) while another object of the owner's role has it. */
	public boolean setUniqueName(String name, char separator) {
		String unique = name;
		for (int i = 2; owner != null && owner.getNamed(ownerRole, unique) != null && owner.getNamed(ownerRole, unique) != this; i++) {
			unique = name + separator + i;
		}
		return setName(unique);
	}

	/** The names of the object's parents from the top down to it, joined by '/'. */
	public String getPath(boolean withModel) {
		StringBuilder path = new StringBuilder(String.valueOf(getName()));
		for (MIRObject parent = getParent(); parent != null; parent = parent.getParent()) {
			path.insert(0, parent.getName() + "/");
		}
		return path.toString();
	}

	/** Visits this object, then the objects it owns, depth first, with the collector. */
	public void depthTraversal(MITI.sdk.util.ObjectCollector<?> collector) throws MITI.MIRException {
		collector.visit(this);
		for (String role : new ArrayList<String>(forwardRoles)) {
			for (MIRObject child : new ArrayList<MIRObject>(getLinks(role))) {
				if (child.getOwner() == this) {
					child.depthTraversal(collector);
				}
			}
		}
	}

	/** Adds a reference, or throws IllegalArgumentException when the other object is there already, as a key's attributes do. */
	protected boolean addUniqueReference(String role, String reverseRole, MIRObject other) {
		if (getLinks(role).contains(other)) {
			throw new IllegalArgumentException(other + " is already linked to " + this + " as " + role);
		}
		return addReference(role, reverseRole, other);
	}


	/** A copy of the object: a new object of its class with its attributes, without its links. */
	@Override
	public MIRObject clone() {
		try {
			java.lang.reflect.Constructor<? extends MIRObject> constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			MIRObject copy = constructor.newInstance();
			copy.attributes.putAll(attributes);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public long getObjectId() {
		return getLong("ObjectId");
	}

	public boolean setObjectId(long objectId) {
		return set("ObjectId", objectId);
	}}
