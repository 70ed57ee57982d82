package MITI.sdk.util;

import java.util.LinkedHashSet;
import java.util.Set;

import MITI.sdk.MIRObject;

/** Collects the objects of a model that are of one of the element types given (an abstract type takes its subtypes). */
public class ObjectCollector<T> {
	private final short[] types;
	private final Set<T> objects = new LinkedHashSet<T>();
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;

/** Collects the objects of the element types given from a model and all its children. */
public class ObjectCollector {
	private final short[] types;
	private final Set<MIRObject> objects = new LinkedHashSet<MIRObject>();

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
	public void visit(MIRObject object) {
		for (short type : types) {
			if (object.getElementType() == type) {
				objects.add(object);
			}
		}
	}

	/** Collects from the object and its children, and returns what was collected. */
	public Set<T> collect(MIRObject root) {
		root.depthTraversal(this);
		return objects;
	}

	public Set<T> getObjects() {
	/** The contents (folders, files) among the objects collected under the root. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Set<MIRContent> collect(MIRObject root) {
		depthTraversal(root);
		return (Set) objects;
	}

	private void depthTraversal(MIRObject object) {
		visit(object);
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject child : object.getLinks(role)) {
				if (child.getOwner() == object) {
					depthTraversal(child);
				}
			}
		}
	}

	public Set<MIRObject> getObjects() {
		return objects;
	}
}
