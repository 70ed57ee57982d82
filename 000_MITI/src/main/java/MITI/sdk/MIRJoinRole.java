package MITI.sdk;

/** A side of a join: the classifier it joins. */
public class MIRJoinRole extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.JOIN_ROLE;
	}

	public boolean setMultiplicity(String multiplicity) {
		return set("Multiplicity", multiplicity);
	}

	/** Whether the role is the left side of the join. */
	public boolean setLeft(boolean left) {
		return set("Left", left);
	}

	/** The classifier that the role joins. */
	public boolean addClassifier(MIRClassifier classifier) {
		return addReference("Classifier", "JoinRole", classifier);
	}
}
