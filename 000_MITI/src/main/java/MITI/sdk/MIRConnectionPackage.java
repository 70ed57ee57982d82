package MITI.sdk;

/** A package of a store connection, such as a schema. */
public class MIRConnectionPackage extends MIRConnectionNamespace {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_PACKAGE;
	}

	public MIRStoreConnection getStoreConnection() {
		return getOwner() instanceof MIRStoreConnection ? (MIRStoreConnection) getOwner() : null;
	}
}
