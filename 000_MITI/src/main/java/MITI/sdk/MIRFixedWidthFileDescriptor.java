package MITI.sdk;

/** The layout of a file whose fields have fixed widths. */
public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return MIRElementType.FIXED_WIDTH_FILE_DESCRIPTOR;
	}
}
