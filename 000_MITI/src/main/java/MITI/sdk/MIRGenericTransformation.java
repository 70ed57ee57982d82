package MITI.sdk;

/** A transformation of no particular kind. */
public class MIRGenericTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.GENERIC_TRANSFORMATION;
	}
}
