package MITI.sdk;

/** A transformation that reads connection data sets. */
public class MIRReaderTransformation extends MIRGenericConnectedTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.READER_TRANSFORMATION;
	}
}
