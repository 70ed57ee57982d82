package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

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

	/** The element's value of the property type, or null when it has none. */
	public static String getPropertyValueValue(MIRPropertyType propertyType, MIRElement element) {
		for (MIRObject object : element.getLinks("PropertyValue")) {
			if (object.getOwner() == element && ((MIRPropertyValue) object).getPropertyType() == propertyType) {
				return ((MIRPropertyValue) object).getValue();
			}
		}
		return null;
	}
}
