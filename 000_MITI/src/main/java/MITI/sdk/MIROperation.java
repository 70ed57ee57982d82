package MITI.sdk;

/** An operation (behavior) of a classifier. */
public class MIROperation extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.OPERATION;
	}
}
