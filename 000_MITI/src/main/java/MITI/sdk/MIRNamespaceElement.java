package MITI.sdk;

/** An element that a package holds by name. */
public abstract class MIRNamespaceElement extends MIRModelElement {

	/** The package that holds the element. */
	public MIRPackage getNamespace() {
		return getOwner() instanceof MIRPackage ? (MIRPackage) getOwner() : null;
	}

	/** Takes the element out of its package. */
	public boolean removeNamespace() {
		return getNamespace() != null && getOwner().removeLink(getOwnerRole(), this);
	}
}
