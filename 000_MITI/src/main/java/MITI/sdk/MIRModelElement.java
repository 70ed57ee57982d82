package MITI.sdk;

/** An element of a model's design: packages, classifiers and their features. */
public abstract class MIRModelElement extends MIRElement {
	public String getStereotype() {
		return getString("Stereotype");
	}

	public boolean setStereotype(String stereotype) {
		return set("Stereotype", stereotype);
	}
}
