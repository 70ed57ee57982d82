package MITI.sdk;

/** The place of a level in a hierarchy. */
public class MIRHierarchyLevelAssociation extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.HIERARCHY_LEVEL_ASSOCIATION;
	}

	public boolean setPosition(short position) {
		return set("Position", position);
	}

	public boolean addLevel(MIRLevel level) {
		return addReference("Level", "HierarchyLevelAssociation", level);
	}

	/** The hierarchy that holds the association. */
	public boolean addHierarchy(MIRHierarchy hierarchy) {
		return hierarchy.addOwned("HierarchyLevelAssociation", "Hierarchy", this);
	}
}
