package MITI.sdk;

/** A rule of an element, such as a check constraint. */
public class MIRBusinessRule extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.BUSINESS_RULE;
	}
}
