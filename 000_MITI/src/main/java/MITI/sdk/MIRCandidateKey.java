package MITI.sdk;

/** A primary or unique key of a class. */
public class MIRCandidateKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.CANDIDATE_KEY;
	}
}
