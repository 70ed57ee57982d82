package MITI.sdk;

/** A part of a name of an element node, quoted or not. */
public class MIRElementNamePart extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.ELEMENT_NAME_PART;
	}
}
