/*
 * Holds a hierarchy's type and its top and bottom level associations, each added as a reference
 * that the association sees through TopOfHierarchy or BottomOfHierarchy.
 */
package MITI.sdk;

/** A hierarchy of a dimension: its levels, in order. */
public class MIRHierarchy extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.HIERARCHY;
	}

	public boolean setType(byte type) {
		return set("Type", type);
	}

	public boolean addTopHierarchyLevelAssociation(MIRHierarchyLevelAssociation association) {
		return addReference("TopHierarchyLevelAssociation", "TopOfHierarchy", association);
	}

	public boolean addBottomHierarchyLevelAssociation(MIRHierarchyLevelAssociation association) {
		return addReference("BottomHierarchyLevelAssociation", "BottomOfHierarchy", association);
	}
}
