package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

/** User defined properties: their types, kept by a model, and their values on its elements. */
public class MIRUdpLib {
	/**
	 * The model's property type of that name for the element type, made when absent and create
	 * is set; the group names the profile it belongs to.
	 */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short elementType, String name, byte usage,
		String group, String scope, String dataType, boolean create) {
		if (model == null) {
			return null;
		}
		for (MIRObject object : model.getLinks("PropertyType")) {
			MIRPropertyType type = (MIRPropertyType) object;
			if (type.getName().equals(name) && type.getPropertyElementType() == elementType && type.getGroup().equals(group)) {
				return type;
			}
		}
		if (!create) {
			return null;
		}
		MIRPropertyType type = new MIRPropertyType();
		type.setName(name);
		type.setPropertyElementType(elementType);
		type.setUsage(String.valueOf(usage));
		type.setGroup(group);
		type.setDataType(dataType);
		model.addOwned("PropertyType", "Model", type);
		return type;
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
}
