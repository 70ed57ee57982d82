package MITI.sdk;

/** An attribute of a connection data set, such as a column. */
public class MIRConnectionDataAttribute extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_ATTRIBUTE;
	}

	public boolean setInitialValue(String initialValue) {
		return set("InitialValue", initialValue);
	}

	public String getInitialValue() {
		return getString("InitialValue");
	}

	/** Copies the other's name, description, native type and id, physical name, position and type. */
	public void setFrom(MIRFeature other) {
		for (String name : new String[] {"Name", "Description", "NativeType", "NativeId", "PhysicalName", "Position"}) {
			if (other.getAttributeValues().containsKey(name)) {
				getAttributeValues().put(name, other.getAttributeValues().get(name));
			}
		}
		addType(other.getType());
	}

	public MIRConnectionDataAttribute() {
	}

	/** A copy of the attribute's values. */
	public MIRConnectionDataAttribute(MIRConnectionDataAttribute other) {
		getAttributeValues().putAll(other.getAttributeValues());
	}
}
