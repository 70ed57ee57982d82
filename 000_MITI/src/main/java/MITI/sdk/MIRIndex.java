package MITI.sdk;

/** An index of a class. */
public class MIRIndex extends MIRModelElement {
	@Override
	public short getElementType() {
		return 23;
	}

	public boolean addIndexMember(MIRIndexMember indexMember) {
		return addOwned("IndexMember", "Index", indexMember) || addReference("IndexMember", "Index", indexMember);
	}

	public boolean setUnique(boolean unique) {
		return set("Unique", unique);
	}
}
