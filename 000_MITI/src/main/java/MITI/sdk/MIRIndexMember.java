/*
 * Places one attribute in an index, with its position and sort order.
 */
package MITI.sdk;

/** An attribute of an index. */
public class MIRIndexMember extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX_MEMBER;
	}

	public boolean addAttribute(MIRAttribute attribute) {
		return addReference("Attribute", "IndexMember", attribute);
	}

	/**
	 * Both overloads write Position, so a short and an int position land in the same attribute.
	 */
	public boolean setPosition(short position) {
		return set("Position", position);
	}


	public boolean addIndex(MIRIndex index) {
		return index.addOwned("IndexMember", "Index", this);
	}

	public boolean setPosition(int position) {
		return set("Position", position);
	}

	public boolean setSortOrder(byte sortOrder) {
		return set("SortOrder", sortOrder);
	}
}
