package MITI.sdk;

/** A model object with a name; its parent is the object that owns it. */
public abstract class MIRModelObject extends MIRObject {
	public String getName() {
		return getString("Name");
	}

	public boolean setName(String name) {
		return set("Name", name);
	}

	public MIRModelObject getParent() {
		MIRObject owner = getOwner();
		return owner instanceof MIRModelObject ? (MIRModelObject) owner : null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getName();
	}

	public String getStereotype() {
		return getString("Stereotype");
	}

	public boolean setStereotype(String stereotype) {
		return set("Stereotype", stereotype);
	}

	/** The value of the user-defined property of that name, or null. */
	public MIRPropertyValue getPropertyValue(String name) {
		return (MIRPropertyValue) getNamed("PropertyValue", name);
	}

	public boolean addPropertyValue(MIRPropertyValue value) {
		return addOwned("PropertyValue", "Object", value);
	}

	public java.util.List<MIRObject> getPropertyValues() {
		return getLinks("PropertyValue");
	}

	public String getPhysicalName() {
		return getString("PhysicalName");
	}

	public boolean setPhysicalName(String physicalName) {
		return set("PhysicalName", physicalName);
	}

	/** The names of the object's owners from the model down to the object, joined by '/'. */
	public String getPath() {
		StringBuilder path = new StringBuilder(getName());
		for (MIRModelObject parent = getParent(); parent != null && !(parent instanceof MIRModel); parent = parent.getParent()) {
			path.insert(0, parent.getName() + "/");
		}
		return path.toString();
	}

	/** The names of the object's owners down to the object, joined by '/', with the model's name when asked. */
	public String getPath(boolean withModel) {
		StringBuilder path = new StringBuilder(getName());
		for (MIRModelObject parent = getParent(); parent != null; parent = parent.getParent()) {
			if (withModel || !(parent instanceof MIRModel)) {
				path.insert(0, parent.getName() + "/");
			}
		}
		return path.toString();
	}

	public boolean setNativeId(String nativeId) {
		return set("NativeId", nativeId);
	}


	/** Sets the name, followed by separator and a number when the owner holds another object of that name. */
	public boolean setUniqueName(String name, char separator) {
		setName(name);
		MIRObject owner = getOwner();
		if (owner != null) {
			for (int i = 2; owner.getNamed(getOwnerRole(), getName()) != this && owner.getNamed(getOwnerRole(), getName()) != null; i++) {
				setName(name + separator + i);
			}
		}
		return true;
	}


	public boolean setDescription(String description) {
		return set("Description", description);
	}}
