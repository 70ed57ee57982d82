package MITI.sdk;

/** A connected transformation of no other kind. */
public class MIRGenericConnectedTransformation extends MIRConnectedTransformation {
	@Override
	public short getElementType() {
		return 238;
	}
}
