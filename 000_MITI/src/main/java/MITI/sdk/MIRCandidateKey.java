package MITI.sdk;

/** A unique key of a class. */
public class MIRCandidateKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.CANDIDATE_KEY;
	}

	public boolean addIndex(MIRIndex index) {
		return addOwned("Index", "CandidateKey", index) || addReference("Index", "CandidateKey", index);
	}

	public boolean setUniqueKey(boolean uniqueKey) {
		return set("UniqueKey", uniqueKey);
	}


	public boolean getUniqueKey() {
		return getBoolean("UniqueKey");
	}

	/** Makes the key the primary key of the class. */
	public boolean addPrimaryOfClass(MIRClass primaryOfClass) {
		return setReference("PrimaryOfClass", "PrimaryCandidateKey", primaryOfClass);
	}
}
