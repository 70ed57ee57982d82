package MITI.sdk;

/** An attribute of a connection data set, such as a column. */
public class MIRConnectionDataAttribute extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_ATTRIBUTE;
	}

	public MIRConnectionDataAttribute() {
	}

	/** A copy of the attribute's values. */
	public MIRConnectionDataAttribute(MIRConnectionDataAttribute other) {
		getAttributes().putAll(other.getAttributes());
	}

	public String getInitialValue() {
		return getString("InitialValue");
	}

	public boolean setInitialValue(String initialValue) {
		return set("InitialValue", initialValue);
	}
}
