package MITI.sdk;

/** An attribute of a transformation data set. */
public class MIRTransformationDataAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return 231;
	}
}
