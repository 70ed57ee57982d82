package MITI.sdk;

/** The value of a user-defined property on one object. */
public class MIRPropertyValue extends MIRObject {
	@Override
	public short getElementType() {
		return MIRElementType.PROPERTY_VALUE;
	}

	public String getValue() {
		return getString("Value");
	}

	public boolean setValue(String value) {
		return set("Value", value);
	}

	public MIRPropertyType getPropertyType() {
		return (MIRPropertyType) getLink("PropertyType");
	}

	public boolean addPropertyType(MIRPropertyType type) {
		return setReference("PropertyType", "PropertyValue", type);
	}
}
