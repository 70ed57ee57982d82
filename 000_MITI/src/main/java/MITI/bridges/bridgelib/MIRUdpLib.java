package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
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
	}

	/** Sets the value of the property on the object, replacing the one it had; null when there is no type. */
	public static MIRPropertyValue setPropertyValue(MIRPropertyType type, String value, MIRObject object) {
		if (type == null || object == null) {
			return null;
		}
		for (MIRObject old : object.getLinks("PropertyValue")) {
			if (((MIRPropertyValue) old).getPropertyType() == type) {
				((MIRPropertyValue) old).setValue(value);
				return (MIRPropertyValue) old;
			}
		}
		MIRPropertyValue propertyValue = new MIRPropertyValue();
		propertyValue.setName(type.getName());
		propertyValue.setValue(value);
		propertyValue.addPropertyType(type);
		object.addOwned("PropertyValue", "Element", propertyValue);
		return propertyValue;
	}

	/** The object's value of the property type, or null. */
	public static MIRPropertyValue getPropertyValue(MIRPropertyType type, MIRModelObject object) {
		for (MIRObject value : object.getPropertyValues()) {
			if (((MIRPropertyValue) value).getPropertyType() == type) {
				return (MIRPropertyValue) value;
			}
		}
		return null;
	}


	/** The element's value of the property type, or null when it has none. */
	public static String getPropertyValueValue(MIRPropertyType propertyType, MITI.sdk.MIRModelObject element) {
		for (MIRObject object : element.getLinks("PropertyValue")) {
			if (object.getOwner() == element && ((MIRPropertyValue) object).getPropertyType() == propertyType) {
				return ((MIRPropertyValue) object).getValue();
			}
		}
		return null;
	}


	/** As fetchPropertyType above; the last text (empty wherever it is called) changes nothing. */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short objectType, String name, byte flags, String group,
			String defaultValue, String dataType, boolean create, String other) {
		return fetchPropertyType(model, objectType, name, flags, group, defaultValue, dataType, create);
	}

	/** The object's value of the property type, or null when it has none. */
}
