package MITI.sdk;

/** A transformation that writes connection data sets. */
public class MIRWriterTransformation extends MIRGenericConnectedTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.WRITER_TRANSFORMATION;
	}
}
