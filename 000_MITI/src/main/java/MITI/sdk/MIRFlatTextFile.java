package MITI.sdk;

/** A flat text file, as a class: its records are its attributes. */
public class MIRFlatTextFile extends MIRClass {
	@Override
	public short getElementType() {
		return MIRElementType.FLAT_TEXT_FILE;
	}
}
