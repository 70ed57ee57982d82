package MITI.sdk;

/** An element of a model's design: packages, classifiers and their features. */
public abstract class MIRModelElement extends MIRElement {
	public String getStereotype() {
		return getString("Stereotype");
	}

	public boolean setStereotype(String stereotype) {
		return set("Stereotype", stereotype);
	}

	/** Whether the element is generated into its store (false for a disabled constraint or trigger). */
	public boolean getGenerate() {
		Object value = get("Generate");
		return value == null || getBoolean("Generate");
	}

	public boolean setGenerate(boolean generate) {
		return set("Generate", generate);
	}

	public boolean setDesignLevel(byte designLevel) {
		return set("DesignLevel", designLevel);
	}
}
