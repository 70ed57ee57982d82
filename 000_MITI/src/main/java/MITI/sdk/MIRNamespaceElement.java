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

	/** The names from the model's top package down to this element, joined by '.'; with the model's name first when asked. */
	public String getPath(boolean withModel) {
		StringBuilder path = new StringBuilder(getName());
		for (MIRModelObject parent = getParent(); parent != null; parent = parent.getParent()) {
			if (withModel || !(parent instanceof MIRModel)) {
				path.insert(0, parent.getName() + ".");
			}
		}
		return path.toString();
	}

	public String getPath() {
		return getPath(false);
	}

	public boolean addSynonym(MIRSynonym synonym) {
		return synonym.addModelObject(this);
	}
}
