package MITI.sdk;

/** A step of a workflow. */
public abstract class MIRActivityStep extends MIRModelElement {
	public boolean setDisabled(boolean disabled) {
		return set("Disabled", disabled);
	}
}
