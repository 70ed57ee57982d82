/*
 * Adds to data-holding features, such as view and transformation columns, the shared attributes:
 * optional flag, comment, initial value and lineage option.
 */
package MITI.sdk;

/** A feature that holds data. */
public abstract class MIRStructuralFeature extends MIRFeature {

	public boolean getOptional() {
		return getBoolean("Optional");
	}

	public boolean setOptional(boolean optional) {
		return set("Optional", optional);
	}

	public boolean setComment(String comment) {
		return set("Comment", comment);
	}

	public boolean setInitialValue(String initialValue) {
		return set("InitialValue", initialValue);
	}

	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}
}
