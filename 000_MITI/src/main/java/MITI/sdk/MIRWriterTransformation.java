package MITI.sdk;

/** A transformation that writes a store. */
public class MIRWriterTransformation extends MIRConnectedTransformation {
	@Override
	public short getElementType() {
		return 252;
	}
}
