package MITI.sdk;

import java.util.SortedSet;

/** A connection of a data integration model to a store. */
public class MIRStoreConnection extends MIRConnection {
	@Override
	public short getElementType() {
		return 216;
	}

	public boolean addConnectionPackage(MIRConnectionPackage connectionPackage) {
		return addOwned("ConnectionPackage", "StoreConnection", connectionPackage) || addReference("ConnectionPackage", "StoreConnection", connectionPackage);
	}

	public MIRConnectionPackage getConnectionPackage(String name) {
		return (MIRConnectionPackage) getNamed("ConnectionPackage", name);
	}

	public SortedSet<MIRConnectionPackage> getConnectionPackages() {
		return sortedSet("ConnectionPackage");
	}

	public int getConnectionPackageCount() {
		return getLinks("ConnectionPackage").size();
	}

	public boolean addSourceOfMappingModel(MIRDiModel diModel) {
		return addReference("SourceOfMappingModel", "SourceStoreConnection", diModel);
	}

	public String getSystemType() {
		return getString("SystemType");
	}

	public boolean setStoreType(byte storeType) {
		return set("StoreType", storeType);
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public boolean setSystemMajorVersion(int version) {
		return set("SystemMajorVersion", version);
	}

	public boolean setSystemMinorVersion(int version) {
		return set("SystemMinorVersion", version);
	}
}
