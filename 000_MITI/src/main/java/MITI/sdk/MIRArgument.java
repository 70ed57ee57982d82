package MITI.sdk;

/** An argument of a stored procedure or operation. */
public class MIRArgument extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ARGUMENT;
	}
}
