package MITI.sdk.util;

import java.util.LinkedHashSet;
import java.util.Set;

import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import java.util.TreeSet;
import MITI.sdk.MIR_Object;

/** Collects the objects of the element types given from a model and all its children. */
public class ObjectCollector<T> extends MIR_Object.MIRTraversalOperation {
	private final short[] types;
	private final Set<MIRObject> objects = new LinkedHashSet<MIRObject>();

	public ObjectCollector(short[] types) {
		this.types = types;
	}

	public void visit(MIRObject object) {
		for (short type : types) {
			if (object.isInstanceOf(type)) {
				objects.add(object);
				break;
			}
		}
	}

	/** The objects collected under the root, as a set of the type the caller names. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Set<T> collect(MIRObject root) {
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

	/** The objects collected, as a set of the type the caller names. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Set<T> getObjects() {
		return (Set) objects;
	}

	@Override
	public void pre_process(MIRObject object, boolean traverseAttributes) {
		for (short type : types) {
			if (object.isInstanceOf(type)) {
				objects.add(object);
				return;
			}
		}
	}
}
