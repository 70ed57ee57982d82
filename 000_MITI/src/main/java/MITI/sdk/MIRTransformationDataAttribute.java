package MITI.sdk;

/** A column of a transformation data set. */
public class MIRTransformationDataAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION_DATA_ATTRIBUTE;
	}
}
