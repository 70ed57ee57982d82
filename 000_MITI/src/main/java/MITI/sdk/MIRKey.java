package MITI.sdk;

import java.util.SortedSet;

/** A key of a class. */
public abstract class MIRKey extends MIRModelElement {
	public boolean addAttribute(MIRAttribute attribute) {
		return addReference("Attribute", "Key", attribute);
	}

	public int getAttributeCount() {
		return getLinks("Attribute").size();
	}

	public SortedSet<MIRAttribute> getKeyAttributes() {
		return sortedSet("Attribute");
	}

	public boolean addAssociatedClass(MIRClass associatedClass) {
		return associatedClass.addKey(this);
	}
}
