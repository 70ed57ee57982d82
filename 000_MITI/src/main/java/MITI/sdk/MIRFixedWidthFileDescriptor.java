/*
 * Adds the prefix and suffix lengths of a fixed width layout to the code page, separators and rows
 * to skip that it takes from the flat file descriptor.
 */
package MITI.sdk;

/** The format of a fixed width flat file. */
public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return MIRElementType.FIXED_WIDTH_FILE_DESCRIPTOR;
	}

	public int getPrefixLength() {
		return getInt("PrefixLength");
	}

	public int getSuffixLength() {
		return getInt("SuffixLength");
	}

	public boolean setSuffixLength(int suffixLength) {
		return set("SuffixLength", suffixLength);
	}


	/**
	 * Writes the same DecimalSeparator attribute as the inherited setter.
	 */
	public boolean setDecimalSeparator(String decimalSeparator) {
		return set("DecimalSeparator", decimalSeparator);
	}

	public boolean setFirstRowsToSkip(int firstRowsToSkip) {
		return set("FirstRowsToSkip", firstRowsToSkip);
	}
}
