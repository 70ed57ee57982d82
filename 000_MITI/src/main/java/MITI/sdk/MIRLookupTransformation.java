package MITI.sdk;

/** A transformation that looks up rows in a store. */
public class MIRLookupTransformation extends MIRConnectedTransformation {
	@Override
	public short getElementType() {
		return 239;
	}
}
