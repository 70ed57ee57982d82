package MITI.sdk;

/** An index of a class. */
public class MIRIndex extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX;
	}
}
