package MITI.sdk;

/** A user-defined property of the objects of one element type: its name, data type and group. */
public class MIRPropertyType extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.PROPERTY_TYPE;
	}

	public short getObjectType() {
		return (short) getInt("ObjectType");
	}

	public boolean setObjectType(short objectType) {
		return set("ObjectType", objectType);
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	public boolean setGroup(String group) {
		return set("Group", group);
	}

	public boolean setDefaultValue(String defaultValue) {
		return set("DefaultValue", defaultValue);
	}

	/** How many values of the property the model's elements have. */
	public int getInstanciatedPropertyValueCount() {
		return getLinks("PropertyValue").size();
	}
}
