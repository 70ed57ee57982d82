package MITI.sdk;

/** A sequence of a schema. */
public class MIRSequence extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.SEQUENCE;
	}
}
