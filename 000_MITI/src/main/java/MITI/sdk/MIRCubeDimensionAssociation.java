package MITI.sdk;

/** The use of a dimension by a cube. */
public class MIRCubeDimensionAssociation extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CUBE_DIMENSION_ASSOCIATION;
	}

	public boolean addDimension(MIRDimension dimension) {
		return addReference("Dimension", "CubeDimensionAssociation", dimension);
	}
}
