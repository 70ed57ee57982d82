package MITI.sdk;

/** The layout of a file whose fields are separated by a delimiter. */
public class MIRDelimitedFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return MIRElementType.DELIMITED_FILE_DESCRIPTOR;
	}

	public boolean setDelimiter(String delimiter) {
		return set("Delimiter", delimiter);
	}
}
