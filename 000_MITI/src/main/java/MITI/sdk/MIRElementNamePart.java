package MITI.sdk;

/** A part of the name path of an element node, quoted or not. */
public class MIRElementNamePart extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.ELEMENT_NAME_PART;
	}

	public boolean getQuoted() {
		return getBoolean("Quoted");
	}

	public boolean setQuoted(boolean quoted) {
		return set("Quoted", quoted);
	}
}
