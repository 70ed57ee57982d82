package MITI.sdk;

/** A transformation of no other kind. */
public class MIRGenericTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 222;
	}
}
