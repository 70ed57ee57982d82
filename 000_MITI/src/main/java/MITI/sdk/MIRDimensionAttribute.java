package MITI.sdk;

/** An attribute of a dimension. */
public class MIRDimensionAttribute extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION_ATTRIBUTE;
	}
}
