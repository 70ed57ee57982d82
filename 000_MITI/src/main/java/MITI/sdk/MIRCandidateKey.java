package MITI.sdk;

/** A primary or unique key of a class. */
public class MIRCandidateKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.CANDIDATE_KEY;
	}

	public boolean getUniqueKey() {
		return getBoolean("UniqueKey");
	}

	public boolean setUniqueKey(boolean uniqueKey) {
		return set("UniqueKey", uniqueKey);
	}

	/** Makes the key the primary key of the class. */
	public boolean addPrimaryOfClass(MIRClass primaryOfClass) {
		return setReference("PrimaryOfClass", "PrimaryCandidateKey", primaryOfClass);
	}
}
