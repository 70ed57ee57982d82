/*
 * Keeps a flat file's reading settings as named attribute values, each getter reading back the
 * attribute its setter writes; subclasses add their own layout, such as the fixed width one.
 */
package MITI.sdk;

/** The layout of a flat text file. */
public abstract class MIRFlatFileDescriptor extends MIRModelObject {

	public String getCodePage() {
		return getString("CodePage");
	}

	public boolean setCodePage(String codePage) {
		return set("CodePage", codePage);
	}

	public String getDateFormat() {
		return getString("DateFormat");
	}

	public boolean setDateFormat(String dateFormat) {
		return set("DateFormat", dateFormat);
	}

	public String getDecimalSeparator() {
		return getString("DecimalSeparator");
	}

	public boolean setDecimalSeparator(String decimalSeparator) {
		return set("DecimalSeparator", decimalSeparator);
	}

	/**
	 * The thousands separator can be set but has no getter in this class.
	 */
	public boolean setThousandsSeparator(String thousandsSeparator) {
		return set("ThousandsSeparator", thousandsSeparator);
	}

	public int getFirstRowsToSkip() {
		return getInt("FirstRowsToSkip");
	}

	public boolean setFirstRowsToSkip(int firstRowsToSkip) {
		return set("FirstRowsToSkip", firstRowsToSkip);
	}

	/**
	 * The text that stands for a null value in the file.
	 */
	public String getNullCharacterString() {
		return getString("NullCharacterString");
	}

	public boolean setNullCharacterString(String nullCharacterString) {
		return set("NullCharacterString", nullCharacterString);
	}

	public boolean getTrimSpaces() {
		return getBoolean("TrimSpaces");
	}

	public boolean setTrimSpaces(boolean trimSpaces) {
		return set("TrimSpaces", trimSpaces);
	}
}
