package MITI.sdk;

/** An element of a model's design: packages, classifiers and their features. */
public abstract class MIRModelElement extends MIRElement {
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
