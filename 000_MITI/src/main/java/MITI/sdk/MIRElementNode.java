package MITI.sdk;

/** A node of a name path to an element, as an expression writes it. */
public class MIRElementNode extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.ELEMENT_NODE;
	}
}
