package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

/** User-defined properties: the model holds each property type once, and an object its values. */
public class MIRUdpLib {
	/** The model's property type of that name for that element type, made when it is not there yet. */
	public static synchronized MIRPropertyType fetchPropertyType(MIRModel model, short objectType, String name, byte flags, String group,
			String description, String dataType, boolean create) {
		if (model != null) {
			for (MIRObject object : model.getLinks("PropertyType")) {
				MIRPropertyType type = (MIRPropertyType) object;
				if (type.getObjectType() == objectType && type.getName().equals(name)) {
					return type;
				}
			}
		}
		if (!create) {
			return null;
		}
		MIRPropertyType type = new MIRPropertyType();
		type.setName(name);
		type.setObjectType(objectType);
		type.setGroup(group);
		type.setDataType(dataType);
		if (model != null) {
			model.addOwned("PropertyType", "Model", type);
		}
		return type;
	}

	/** As above, with a default value that this program does not keep. */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short objectType, String name, byte flags, String group,
			String description, String dataType, boolean create, String defaultValue) {
		return fetchPropertyType(model, objectType, name, flags, group, description, dataType, create);
	}

	/** Sets the object's value of the property, replacing the one it had. */
	public static void setPropertyValue(MIRPropertyType type, String value, MIRObject object) {
		if (type == null || object == null) {
			return;
		}
		for (MIRObject old : object.getLinks("PropertyValue")) {
			MIRPropertyValue propertyValue = (MIRPropertyValue) old;
			if (propertyValue.getPropertyType() == type) {
				propertyValue.setValue(value);
				return;
			}
		}
		MIRPropertyValue propertyValue = new MIRPropertyValue();
		propertyValue.setValue(value);
		propertyValue.addPropertyType(type);
		object.addOwned("PropertyValue", "Object", propertyValue);
	}
}
