package MITI.sdk;

/** A transformation that reads a store. */
public class MIRReaderTransformation extends MIRConnectedTransformation {
	@Override
	public short getElementType() {
		return 251;
	}
}
