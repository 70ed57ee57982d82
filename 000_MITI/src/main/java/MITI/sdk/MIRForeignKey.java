/*
 * Links a key to the candidate key it refers to and to its association role name maps.
 */
package MITI.sdk;

/** A key of a class that refers to a candidate key. */
public class MIRForeignKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.FOREIGN_KEY;
	}

	public boolean addAssociationRoleNameMap(MIRAssociationRoleNameMap associationRoleNameMap) {
		// Tries to own the map first and, when addOwned returns false, falls back to a plain
		// reference under the same roles.
		return addOwned("AssociationRoleNameMap", "ForeignKey", associationRoleNameMap) || addReference("AssociationRoleNameMap", "ForeignKey", associationRoleNameMap);
	}

	public boolean addCandidateKey(MIRCandidateKey candidateKey) {
		return setReference("CandidateKey", "ForeignKey", candidateKey);
	}

	public MIRCandidateKey getCandidateKey() {
		return (MIRCandidateKey) getLink("CandidateKey");
	}}
