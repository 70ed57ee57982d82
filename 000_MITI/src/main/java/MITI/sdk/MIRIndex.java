package MITI.sdk;

/** An index of a class: its members in order, and the key it serves, if any. */
public class MIRIndex extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.INDEX;
	}

	public boolean setClustered(boolean clustered) {
		return set("Clustered", clustered);
	}

	public boolean setUnique(boolean unique) {
		return set("Unique", unique);
	}

	public int getIndexMemberCount() {
		return getLinks("IndexMember").size();
	}

	public MIRKey getKey() {
		return (MIRKey) getLink("Key");
	}

	public boolean removeKey() {
		return removeLinks("Key");
	}
}
