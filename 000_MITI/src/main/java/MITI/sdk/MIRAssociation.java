package MITI.sdk;

/** An association between classes, through its roles. */
public class MIRAssociation extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.ASSOCIATION;
	}

	public boolean addAssociationRole(MIRAssociationRole role) {
		return addOwned("AssociationRole", "Association", role);
	}
}
