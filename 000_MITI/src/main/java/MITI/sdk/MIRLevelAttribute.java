package MITI.sdk;

/** An attribute of a hierarchy level, standing for a dimension attribute. */
public class MIRLevelAttribute extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.LEVEL_ATTRIBUTE;
	}

	public boolean addDimensionAttribute(MIRDimensionAttribute attribute) {
		return setReference("DimensionAttribute", "LevelAttribute", attribute);
	}

	public MIRDimensionAttribute getDimensionAttribute() {
		return (MIRDimensionAttribute) getLink("DimensionAttribute");
	}
}
