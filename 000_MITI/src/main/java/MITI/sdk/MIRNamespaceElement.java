package MITI.sdk;

/** An element that a package holds by name. */
public abstract class MIRNamespaceElement extends MIRModelElement {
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

	/** The package that holds the element. */
	public MIRPackage getNamespace() {
		MIRModelObject parent = getParent();
		return parent instanceof MIRPackage ? (MIRPackage) parent : null;
	}

	public boolean addSynonym(MIRSynonym synonym) {
		return synonym.addModelObject(this);
	}
}
