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

	public short getPropertyElementType() {
		return (short) getInt("PropertyElementType");
	}

	public boolean setPropertyElementType(short elementType) {
		return set("PropertyElementType", elementType);
	}

	public boolean setUsage(String usage) {
		return set("Usage", usage);
	}

	public String getGroup() {
		return getString("Group");
	}

	public boolean setDescription(String description) {
		return set("Description", description);
	}

	public int getPropertyValueCount() {
		return getLinks("PropertyValue").size();
	}

	public int getInstanciatedPropertyValueCount() {
		return getLinks("PropertyValue").size();
	}}
