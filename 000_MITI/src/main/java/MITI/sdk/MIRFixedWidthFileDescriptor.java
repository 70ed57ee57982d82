package MITI.sdk;

/** How a fixed width file lays out its records: the rows to skip and the decimal separator. */
public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return MIRElementType.FIXED_WIDTH_FILE_DESCRIPTOR;
	}

	public boolean setDecimalSeparator(String decimalSeparator) {
		return set("DecimalSeparator", decimalSeparator);
	}

	public boolean setFirstRowsToSkip(int firstRowsToSkip) {
		return set("FirstRowsToSkip", firstRowsToSkip);
	}
}
