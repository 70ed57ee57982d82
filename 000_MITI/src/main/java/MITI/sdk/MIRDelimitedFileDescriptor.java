package MITI.sdk;

/** The description of a delimited file that a transformation reads or writes. */
public class MIRDelimitedFileDescriptor extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.DELIMITED_FILE_DESCRIPTOR;
	}
}
