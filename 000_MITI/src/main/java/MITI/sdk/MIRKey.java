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

	public boolean addAssociatedClass(MIRClass associatedClass) {
		return associatedClass.addKey(this);
	}

	public MIRClass getAssociatedClass() {
		return (MIRClass) getOwner();
	}

	public boolean containsAttribute(MIRAttribute attribute) {
		return getLinks("Attribute").contains(attribute);
	}

	/** Adds an index that serves the key; one that serves it already is an IllegalArgumentException. */
	public boolean addIndex(MIRIndex index) {
		return addUniqueReference("Index", "Key", index);
	}

	public SortedSet<MIRAttribute> getAttributes() {
		return sortedSet("Attribute");
	}
}
