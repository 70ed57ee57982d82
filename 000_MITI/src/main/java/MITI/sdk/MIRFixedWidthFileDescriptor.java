package MITI.sdk;

/** The format of a fixed width flat file. */
public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
	@Override
	public short getElementType() {
		return 326;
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
}
