/*
 * Joins two activity steps as a directed edge that carries a condition string; both ends are
 * references, not owned steps.
 */
package MITI.sdk;

/** A link from one step to the next. */
public class MIRStepReference extends MIRModelElement {
	@Override
	public short getElementType() {
		return 319;
	}

	/**
	 * The step sees this link under its SuccessorStepReference role, the mirror of
	 * addSuccessorStepElement.
	 */
	public boolean addPredecessorStepElement(MIRActivityStep activityStep) {
		return addReference("PredecessorStepElement", "SuccessorStepReference", activityStep);
	}

	public boolean addSuccessorStepElement(MIRActivityStep activityStep) {
		return addReference("SuccessorStepElement", "PredecessorStepReference", activityStep);
	}

	public boolean setCondition(String condition) {
		return set("Condition", condition);
	}
}
