package MITI.sdk.util;

import java.util.LinkedHashSet;
import java.util.Set;

import MITI.sdk.MIRObject;

/** Collects the objects of a model that are of one of the element types given (an abstract type takes its subtypes). */
public class ObjectCollector<T> {
	private final short[] types;
	private final Set<T> objects = new LinkedHashSet<T>();

	public ObjectCollector(short[] types) {
		this.types = types;
	}

	/** Takes the object when it is of one of the types. */
	@SuppressWarnings("unchecked")
	public void visit(MIRObject object) {
		for (short type : types) {
			if (object.isInstanceOf(type)) {
				objects.add((T) object);
				return;
			}
		}
	}

	/** Collects from the object and its children, and returns what was collected. */
	public Set<T> collect(MIRObject root) {
		root.depthTraversal(this);
		return objects;
	}

	public Set<T> getObjects() {
		return objects;
	}
}
