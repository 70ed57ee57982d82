package MITI.sdk;

/** A foreign key of a class: the candidate key it refers to, and which of its attributes stands for which. */
public class MIRForeignKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.FOREIGN_KEY;
	}

	public boolean addCandidateKey(MIRCandidateKey candidateKey) {
		return setReference("CandidateKey", "ForeignKey", candidateKey);
	}

	public MIRCandidateKey getCandidateKey() {
		return (MIRCandidateKey) getLink("CandidateKey");
	}

	public boolean addAssociationRoleNameMap(MIRAssociationRoleNameMap map) {
		return addOwned("AssociationRoleNameMap", "ForeignKey", map);
	}
}
