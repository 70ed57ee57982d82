package MITI.sdk;

/** A user defined property of a model: the element type it applies to, its usage, default and data type. */
public class MIRPropertyType extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.PROPERTY_TYPE;
	}

	public short getPropertyElementType() {
		return (short) getInt("PropertyElementType");
	}

	public boolean setPropertyElementType(short elementType) {
		return set("PropertyElementType", elementType);
	}

	public boolean setUsage(String usage) {
		return set("Usage", usage);
	}

	public boolean setDefaultValue(String defaultValue) {
		return set("DefaultValue", defaultValue);
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	/** How many values of the property the model's elements have. */
	public int getInstanciatedPropertyValueCount() {
		return getLinks("PropertyValue").size();
	}
}
