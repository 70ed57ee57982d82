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

	/** Sets the lineage option flag (a bit) on the element; the flags add up. */
	public boolean setLineageOption(int option) {
		return set("LineageOption", getInt("LineageOption") | option);
	}

	public boolean hasLineageOption(int option) {
		return (getInt("LineageOption") & option) != 0;
	}

	public boolean unsetLineageOption(int option) {
		return set("LineageOption", getInt("LineageOption") & ~option);
	}

	public int getLineageOptions() {
		return getInt("LineageOption");
	}

	public boolean setLineageOptions(int options) {
		return set("LineageOption", options);
	}
}
