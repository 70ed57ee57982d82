package MITI.sdk;

/** A column of an index, in order and with its sort order. */
public class MIRIndexMember extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX_MEMBER;
	}
}
