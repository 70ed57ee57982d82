/*
 * Nests activity steps. Each step is taken owned, or referenced when that fails, under role
 * ContainerStep, and can be looked up by name or walked with an iterator.
 */
package MITI.sdk;

/** A step that holds other steps. */
public class MIRContainerStep extends MIRActivityStep {
	@Override
	public short getElementType() {
		return 315;
	}

	public boolean addActivityStep(MIRActivityStep activityStep) {
		return addOwned("ActivityStep", "ContainerStep", activityStep) || addReference("ActivityStep", "ContainerStep", activityStep);
	}

	public MIRActivityStep getActivityStep(String name) {
		return (MIRActivityStep) getNamed("ActivityStep", name);
	}

	public java.util.Iterator<MIRActivityStep> getActivityStepIterator() {
		return iterator("ActivityStep");
	}
}
