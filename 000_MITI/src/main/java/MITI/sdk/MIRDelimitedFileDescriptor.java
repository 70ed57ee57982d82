/*
 * Describes a delimited flat file through three values kept under the string keys Delimiter,
 * EscapeCharacter and PreserveDelimiters. Each getter reads its key and each setter writes it,
 * returning the boolean that set gives back.
 */
package MITI.sdk;

/** The layout of a file whose fields are separated by a delimiter. */
public class MIRDelimitedFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return MIRElementType.DELIMITED_FILE_DESCRIPTOR;
	}

	public String getDelimiter() {
		return getString("Delimiter");
	}

	public boolean setDelimiter(String delimiter) {
		return set("Delimiter", delimiter);
	}

	public String getEscapeCharacter() {
		return getString("EscapeCharacter");
	}

	public boolean setEscapeCharacter(String escapeCharacter) {
		return set("EscapeCharacter", escapeCharacter);
	}

	/**
	 * Reads the key that setPreserveDelimiters writes, so both must keep the same spelling.
	 */
	public boolean getPreserveDelimiters() {
		return getBoolean("PreserveDelimiters");
	}

	public boolean setPreserveDelimiters(boolean preserveDelimiters) {
		return set("PreserveDelimiters", preserveDelimiters);
	}
}
