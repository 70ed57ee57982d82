package MITI.sdk;

/** The value of a user defined property on an element; its property type is a reference. */
public class MIRPropertyValue extends MIRModelObject {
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

	public boolean addPropertyType(MIRPropertyType propertyType) {
		return setReference("PropertyType", "PropertyValue", propertyType);
	}
}
