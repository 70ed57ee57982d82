package MITI.sdk;

/** A map from an attribute of a foreign key to the attribute of the key it refers to. */
public class MIRAssociationRoleNameMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ASSOCIATION_ROLE_NAME_MAP;
	}
}
