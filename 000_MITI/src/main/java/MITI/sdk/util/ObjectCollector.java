package MITI.sdk.util;

import java.util.LinkedHashSet;
import java.util.Set;

import MITI.sdk.MIRObject;

/** Collects the objects of some element types (or of types that extend them) that an object holds, itself included. */
public class ObjectCollector {
	private final short[] types;
	private final Set<MIRObject> objects = new LinkedHashSet<MIRObject>();

	public ObjectCollector(short[] types) {
		this.types = types;
	}

	/** Walks the object and everything that it owns, depth first. */
	public void collect(MIRObject object) {
		for (short type : types) {
			if (object.isInstanceOf(type)) {
				objects.add(object);
				break;
			}
		}
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				if (target.getOwner() == object && role.equals(target.getOwnerRole())) {
					collect(target);
				}
			}
		}
	}

	public Set<MIRObject> getObjects() {
		return objects;
	}
}
