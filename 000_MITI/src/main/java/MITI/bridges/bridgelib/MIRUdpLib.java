package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

/** User-defined properties (UDPs): the property types that a model declares, and their values on objects. */
public class MIRUdpLib {
	/**
	 * The model's property type of that name for the objects of that element type; when there is
	 * none, a new one if create is set, else null. The flags byte is recorded as it is given.
	 */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short objectType, String name, byte flags, String group,
			String defaultValue, String dataType, boolean create) {
		for (MIRObject object : model.getPropertyTypes()) {
			MIRPropertyType type = (MIRPropertyType) object;
			if (type.getObjectType() == objectType && type.getName().equals(name)) {
				return type;
/** Helpers for user defined properties (UDPs): their types on the model and their values on elements. */
public class MIRUdpLib {
	/**
	 * The model's property type of that name for that element type; when it has none, a new one
	 * with the usage, default value and data type given, or null when create is false.
	 */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short elementType, String name, byte flags,
			String usage, String defaultValue, String dataType, boolean create) {
		for (MIRObject object : model.getPropertyTypes()) {
			MIRPropertyType propertyType = (MIRPropertyType) object;
			if (propertyType.getPropertyElementType() == elementType && name.equals(propertyType.getName())) {
				return propertyType;
			}
		}
		if (!create) {
			return null;
		}
		MIRPropertyType type = new MIRPropertyType();
		type.setName(name);
		type.setObjectType(objectType);
		type.setGroup(group == null || group.isEmpty() ? null : group);
		type.setDefaultValue(defaultValue == null || defaultValue.isEmpty() ? null : defaultValue);
		type.setDataType(dataType);
		model.addPropertyType(type);
		return type;
	}

	/** Sets the object's value of the property type, replacing the one it had. */
	public static MIRPropertyValue setPropertyValue(MIRPropertyType type, String value, MIRModelObject object) {
		for (MIRObject old : object.getPropertyValues()) {
			if (((MIRPropertyValue) old).getPropertyType() == type) {
				((MIRPropertyValue) old).setValue(value);
				return (MIRPropertyValue) old;
			}
		}
		MIRPropertyValue propertyValue = new MIRPropertyValue();
		propertyValue.setName(type.getName());
		propertyValue.setValue(value);
		object.addPropertyValue(propertyValue);
		propertyValue.addPropertyType(type);
		return propertyValue;
		MIRPropertyType propertyType = new MIRPropertyType();
		propertyType.setName(name);
		propertyType.setPropertyElementType(elementType);
		propertyType.setUsage(usage);
		propertyType.setDefaultValue(defaultValue);
		propertyType.setDataType(dataType);
		model.addPropertyType(propertyType);
		return propertyType;
	}

	/** Sets the element's value of the property type, replacing the value it had. */
	public static void setPropertyValue(MIRPropertyType propertyType, String value, MIRElement element) {
		for (MIRObject object : element.getLinks("PropertyValue")) {
			if (object.getOwner() == element && ((MIRPropertyValue) object).getPropertyType() == propertyType) {
				((MIRPropertyValue) object).setValue(value);
				return;
			}
		}
		MIRPropertyValue propertyValue = new MIRPropertyValue();
		propertyValue.setName(propertyType.getName());
		propertyValue.setValue(value);
		element.addOwned("PropertyValue", "Element", propertyValue);
		propertyValue.addPropertyType(propertyType);
	}
}
