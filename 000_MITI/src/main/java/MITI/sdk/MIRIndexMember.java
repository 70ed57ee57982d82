package MITI.sdk;

/** A column of an index: its attribute, position and sort order (1 ascending, 2 descending). */
public class MIRIndexMember extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX_MEMBER;
	}

	public boolean addIndex(MIRIndex index) {
		return index.addOwned("IndexMember", "Index", this);
	}

	public boolean addAttribute(MIRAttribute attribute) {
		return setReference("Attribute", "IndexMember", attribute);
	}

	public boolean setPosition(int position) {
		return set("Position", position);
	}

	public boolean setSortOrder(byte sortOrder) {
		return set("SortOrder", sortOrder);
	}
}
