/*
 * A parameter definition with the fixed type id 305; its value reads back as empty text when
 * unset.
 */
package MITI.sdk;

/** A parameter and its value. */
public class MIRParameterDefinition extends MIRModelElement {
	@Override
	public short getElementType() {
		return 305;
	}

	public String getValue() {
		return getString("Value");
	}

	public boolean setValue(String value) {
		return set("Value", value);
	}
}
