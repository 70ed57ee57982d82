package MITI.sdk;

/** A rule of elements of a model, such as a check constraint: its type and its text. */
public class MIRBusinessRule extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.BUSINESS_RULE;
	}

	public boolean setType(byte type) {
		return set("Type", type);
	}

	public boolean setValue(String value) {
		return set("Value", value);
	}
}
