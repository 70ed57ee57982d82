package MITI.sdk;

/** An attribute of an index. */
public class MIRIndexMember extends MIRModelElement {
	@Override
	public short getElementType() {
		return 24;
	}

	public boolean addAttribute(MIRAttribute attribute) {
		return addReference("Attribute", "IndexMember", attribute);
	}

	public boolean setPosition(short position) {
		return set("Position", position);
	}
}
