package MITI.sdk;

/** A dimension of a business intelligence model, such as a view of a LookML model: its dimension attributes. */
public class MIRDimension extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION;
	}

	/** The kind of dimension: 0 regular, others as the tool numbers them. */
	public boolean setType(byte type) {
		return set("Type", type);
	}

	/** The level of that name, or null. */
	public MIRLevel getLevel(String name) {
		return (MIRLevel) getNamed("Level", name);
	}

	public boolean addHierarchy(MIRHierarchy hierarchy) {
		return addOwned("Hierarchy", "Dimension", hierarchy);
	}

	public boolean addDefaultHierarchy(MIRHierarchy hierarchy) {
		return addReference("DefaultHierarchy", "DefaultOfDimension", hierarchy);
	}

	public MIRHierarchy getDefaultHierarchy() {
		return (MIRHierarchy) getLink("DefaultHierarchy");
	}

	public boolean removeDefaultHierarchy() {
		return removeLinks("DefaultHierarchy");
	}

	public boolean setUserDefined(boolean userDefined) {
		return set("UserDefined", userDefined);
	}
}
