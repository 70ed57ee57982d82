package MITI.sdk;

/** An element of a model's design: packages, classifiers and their features. */
public abstract class MIRModelElement extends MIRElement {
	public boolean setDesignLevel(byte designLevel) {
		return set("DesignLevel", designLevel);
	}
}
