package MITI.sdk;

/** A connection of a data integration model to a store (a database, a file system) and what it uses of it. */
public class MIRStoreConnection extends MIRConnectionNamespace {
	@Override
	public short getElementType() {
		return MIRElementType.STORE_CONNECTION;
	}

	public boolean setStoreType(byte storeType) {
		return set("StoreType", storeType);
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public String getSystemType() {
		return getString("SystemType");
	}

	public boolean addConnectionPackage(MIRConnectionPackage connectionPackage) {
		return addConnectionNamespace(connectionPackage);
	}

	public MIRConnectionPackage getConnectionPackage(String name) {
		MIRConnectionNamespace namespace = name != null ? getConnectionNamespace(name) : null;
		return namespace instanceof MIRConnectionPackage ? (MIRConnectionPackage) namespace : null;
	}

	public MIRDiModel getSourceOfMappingModel() {
		return (MIRDiModel) getLink("SourceOfMappingModel");
	}

	public MIRDiModel getDestinationOfMappingModel() {
		return (MIRDiModel) getLink("DestinationOfMappingModel");
	}
}
