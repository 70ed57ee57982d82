package MITI.sdk;

/** An element that a package holds by name. */
public abstract class MIRNamespaceElement extends MIRModelElement {
	/** The package (or connection namespace) that holds the element. */
	public MIRNamespace getNamespace() {
		return getOwner() instanceof MIRNamespace ? (MIRNamespace) getOwner() : null;
	}
}
