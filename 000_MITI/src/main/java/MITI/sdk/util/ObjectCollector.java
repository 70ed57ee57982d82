package MITI.sdk.util;

import java.util.Set;
import java.util.TreeSet;

import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

/** A walk over a model that collects the objects of the given element types. */
public class ObjectCollector extends MIR_Object.MIRTraversalOperation {
	private final short[] types;
	private final Set<MIRObject> objects = new TreeSet<MIRObject>();

	public ObjectCollector(short[] types) {
		this.types = types;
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

	@SuppressWarnings("rawtypes")
	public Set getObjects() {
		return objects;
	}
}
