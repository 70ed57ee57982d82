package MITI.sdk;

/** A transformation whose logic the model does not know. */
public class MIRCustomTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 221;
	}
}
