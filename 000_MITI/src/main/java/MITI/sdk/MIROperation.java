package MITI.sdk;

/** An operation (behavior) of a classifier or a package: its position and its code. */
public class MIROperation extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.OPERATION;
	}

	public short getPosition() {
		return (short) getInt("Position");
	}

	public boolean setPosition(short position) {
		return set("Position", position);
	}

	/** The code of the operation. */
	public String getSemantics() {
		return getString("Semantics");
	}

	public boolean setSemantics(String semantics) {
		return set("Semantics", semantics);
	}

	/** The class that holds the operation, or null when a package holds it. */
	public MIRClassifier getAssociatedClass() {
		MIRObject owner = getOwner();
		return owner instanceof MIRClassifier ? (MIRClassifier) owner : null;
	}

	/** The model that holds the operation. */
	public MIRModel getRootModel() {
		for (MIRObject owner = getOwner(); owner != null; owner = owner.getOwner()) {
			if (owner instanceof MIRModel) {
				return (MIRModel) owner;
			}
		}
		return null;
	}
}
