package MITI.sdk;

/** A key of a class: its attributes. */
public abstract class MIRKey extends MIRModelElement {
	public boolean addAssociatedClass(MIRClass associatedClass) {
		return associatedClass.addKey(this);
	}

	public boolean addAttribute(MIRAttribute attribute) {
		return addReference("Attribute", "Key", attribute);
	}
}
