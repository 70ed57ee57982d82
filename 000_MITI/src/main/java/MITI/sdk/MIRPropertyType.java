package MITI.sdk;

/** A user defined property: its name, data type and the element types it applies to. */
public class MIRPropertyType extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.PROPERTY_TYPE;
	}
}
