package MITI.sdk;

/** A hierarchy of a dimension: its levels. */
public class MIRDimensionHierarchy extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION_HIERARCHY;
	}
}
