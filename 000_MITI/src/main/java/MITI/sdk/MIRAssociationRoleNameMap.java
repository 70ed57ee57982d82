package MITI.sdk;

/** Which attribute of a foreign key stands for which attribute of the key it refers to, when their names differ. */
public class MIRAssociationRoleNameMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ASSOCIATION_ROLE_NAME_MAP;
	}

	public boolean addSourceAttribute(MIRAttribute attribute) {
		return setReference("SourceAttribute", "SourceOfRoleNameMap", attribute);
	}

	public boolean addDestinationAttribute(MIRAttribute attribute) {
		return setReference("DestinationAttribute", "DestinationOfRoleNameMap", attribute);
	}
}
