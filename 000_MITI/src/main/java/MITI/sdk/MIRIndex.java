/*
 * Holds an index's members, its unique and clustered flags, and the key it serves.
 */
package MITI.sdk;

/** An index of a class. */
public class MIRIndex extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX;
	}

	public boolean addIndexMember(MIRIndexMember indexMember) {
		// Owns the member when addOwned succeeds and otherwise refers to it under the same roles.
		return addOwned("IndexMember", "Index", indexMember) || addReference("IndexMember", "Index", indexMember);
	}

	public boolean setUnique(boolean unique) {
		return set("Unique", unique);
	}


	public boolean setClustered(boolean clustered) {
		return set("Clustered", clustered);
	}

	public int getIndexMemberCount() {
		return getLinks("IndexMember").size();
	}

	/**
	 * The key that MIRKey.addIndex links from its side, under the back role "Key".
	 */
	public MIRKey getKey() {
		return (MIRKey) getLink("Key");
	}

	public boolean removeKey() {
		return removeLinks("Key");
	}
}
