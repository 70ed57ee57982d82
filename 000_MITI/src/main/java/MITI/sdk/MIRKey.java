package MITI.sdk;

import java.util.SortedSet;

/** A key of a class: its attributes, in the order they were added, and the indexes that serve it. */
public abstract class MIRKey extends MIRModelElement {
	public boolean addAssociatedClass(MIRClass associatedClass) {
		return associatedClass.addKey(this);
	}

	public MIRClass getAssociatedClass() {
		return (MIRClass) getOwner();
	}

	/** Adds an attribute; an attribute that the key has already is an IllegalArgumentException. */
	public boolean addAttribute(MIRAttribute attribute) {
		return addUniqueReference("Attribute", "Key", attribute);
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

	public int getAttributeCount() {
		return getLinks("Attribute").size();
	}
}
