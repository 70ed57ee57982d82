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

	/** The model at the top of the object's owners. */
	public MIRModel getRootModel() {
		MIRObject top = this;
		while (top.getOwner() != null) {
			top = top.getOwner();
		}
		return top instanceof MIRModel ? (MIRModel) top : null;
	}

	public boolean setDescription(String description) {
		return set("Description", description);
	}
}
