package MITI.sdk;

/** A level of a dimension hierarchy. */
public class MIRDimensionHierarchyLevel extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION_HIERARCHY_LEVEL;
	}
}
