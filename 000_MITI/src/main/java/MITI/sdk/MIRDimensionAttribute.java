package MITI.sdk;

/** An attribute of a dimension, such as a field (dimension or measure) of a view. */
public class MIRDimensionAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION_ATTRIBUTE;
	}
}
