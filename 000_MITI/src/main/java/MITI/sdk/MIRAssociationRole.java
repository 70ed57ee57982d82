package MITI.sdk;

/** An end of an association: the class it reaches and its multiplicity. */
public class MIRAssociationRole extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ASSOCIATION_ROLE;
	}

	public boolean setMultiplicity(String multiplicity) {
		return set("Multiplicity", multiplicity);
	}

	/** Whether the role is the source end of the association. */
	public boolean setSource(boolean source) {
		return set("Source", source);
	}

	public boolean addForeignKey(MIRForeignKey foreignKey) {
		return addReference("ForeignKey", "AssociationRole", foreignKey);
	}

	public boolean addAssociatedClass(MIRClass associatedClass) {
		return addReference("AssociatedClass", "AssociationRole", associatedClass);
	}
}
