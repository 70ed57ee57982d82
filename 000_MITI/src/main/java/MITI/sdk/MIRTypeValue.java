package MITI.sdk;

/** A value of a type, such as a literal that a query step gives. */
public class MIRTypeValue extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.TYPE_VALUE;
	}
}
