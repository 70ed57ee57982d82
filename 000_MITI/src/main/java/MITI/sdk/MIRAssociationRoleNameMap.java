package MITI.sdk;

/** A pair of a referenced and a referencing attribute of a foreign key. */
public class MIRAssociationRoleNameMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ASSOCIATION_ROLE_NAME_MAP;
	}

	public boolean addSourceAttribute(MIRAttribute attribute) {
		return addReference("SourceAttribute", "SourceOfAssociationRoleNameMap", attribute);
	}

	public boolean addDestinationAttribute(MIRAttribute attribute) {
		return addReference("DestinationAttribute", "DestinationOfAssociationRoleNameMap", attribute);
	}}
