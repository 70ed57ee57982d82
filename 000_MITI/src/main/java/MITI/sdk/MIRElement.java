package MITI.sdk;

/** A model object that the source describes: its description and its native type and id. */
public abstract class MIRElement extends MIRModelObject {
	public String getDescription() {
		return getString("Description");
	}

	public boolean setDescription(String description) {
		return set("Description", description);
	}

	public String getNativeType() {
		return getString("NativeType");
	}

	public boolean setNativeType(String nativeType) {
		return set("NativeType", nativeType);
	}

	public String getNativeId() {
		return getString("NativeId");
	}

	public boolean setNativeId(String nativeId) {
		return set("NativeId", nativeId);
	}

	public String getPhysicalName() {
		return getString("PhysicalName");
	}

	public boolean setPhysicalName(String physicalName) {
		return set("PhysicalName", physicalName);
	}

	public String getComment() {
		return getString("Comment");
	}

	public boolean setComment(String comment) {
		return set("Comment", comment);
	}

	/** The value of the user defined property of that name on the element, or null. */
	public MIRPropertyValue getPropertyValue(String name) {
		for (MIRObject value : getLinks("PropertyValue")) {
			MIRPropertyType type = ((MIRPropertyValue) value).getPropertyType();
			if (type != null && name.equals(type.getName())) {
				return (MIRPropertyValue) value;
			}
		}
		return null;
	}
}
