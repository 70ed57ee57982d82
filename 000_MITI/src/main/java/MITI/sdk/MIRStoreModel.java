package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/** A model of one store: its design and data packages, and its types. */
public class MIRStoreModel extends MIRModel {
	@Override
	public short getElementType() {
		return MIRElementType.STORE_MODEL;
	}

	public boolean addDesignPackage(MIRDesignPackage designPackage) {
		return addOwned("DesignPackage", "Model", designPackage);
	}

	public Iterator<MIRDesignPackage> getDesignPackageIterator() {
		return iterator("DesignPackage");
	}

	public boolean addDataPackage(MIRDataPackage dataPackage) {
		return addOwned("DataPackage", "Model", dataPackage);
	}

	public Iterator<MIRDataPackage> getDataPackageIterator() {
		return iterator("DataPackage");
	}

	public boolean addType(MIRType type) {
		return addOwned("Type", "Model", type);
	}

	public SortedSet<MIRType> getTypes() {
		return sortedSet("Type");
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public boolean setStoreType(byte storeType) {
		return set("StoreType", storeType);
	}

	public boolean setSystemTypeOld(String systemType) {
		return set("SystemTypeOld", systemType);
	}

	public boolean setDataStoreVersion(String dataStoreVersion) {
		return set("DataStoreVersion", dataStoreVersion);
	}

	public boolean addStoreConnection(MIRStoreConnection connection) {
		return addOwned("StoreConnection", "Model", connection);
	}

	public MIRStoreConnection getStoreConnection(String name) {
		return (MIRStoreConnection) getNamed("StoreConnection", name);
	}

	public SortedSet<MIRStoreConnection> getStoreConnections() {
		return sortedSet("StoreConnection");
	}

	public SortedSet<MIRDesignPackage> getDesignPackages() {
		return sortedSet("DesignPackage");
	}

	public MIRDesignPackage getDesignPackage(String name) {
		return (MIRDesignPackage) getNamed("DesignPackage", name);
	}

	/** Adds the package; a package of the same name already there gets a number after its name. */
	public boolean addDesignPackageUniqueName(MIRDesignPackage designPackage) {
		designPackage.setName(MIRPackage.uniqueName(this, "DesignPackage", designPackage.getName()));
		return addDesignPackage(designPackage);
	}

	public byte getStoreType() {
		return (byte) getInt("StoreType");
	}

	public String getSystemType() {
		return getString("SystemType");
	}

	public int getSystemMajorVersion() {
		return getInt("SystemMajorVersion");
	}

	public int getSystemMinorVersion() {
		return getInt("SystemMinorVersion");
	}

	public MIRDataPackage getDataPackage(String name) {
		return (MIRDataPackage) getNamed("DataPackage", name);
	}

	public SortedSet<MIRDataPackage> getDataPackages() {
		return sortedSet("DataPackage");
	}

	public boolean removeType(MIRType type) {
		return removeLink("Type", type);
	}

	@Override
	public MIRStoreContent getContent() {
		return getOwner() instanceof MIRStoreContent ? (MIRStoreContent) getOwner() : null;
	}

	/** Adds the connection, first renaming it NAME_2, NAME_3... while a connection of its name is there. */
	public boolean addStoreConnectionUniqueName(MIRStoreConnection connection) {
		String name = connection.getName();
		for (int i = 2; getStoreConnection(connection.getName()) != null; i++) {
			connection.setName(name + "_" + i);
		}
		return addStoreConnection(connection);
	}

	public boolean setSystemCase(byte systemCase) {
		return set("SystemCase", systemCase);
	}


	public Iterator<MIRStoreConnection> getStoreConnectionIterator() {
		return iterator("StoreConnection");
	}

	public boolean removeStoreConnection(MIRStoreConnection connection) {
		return removeLink("StoreConnection", connection);
	}

	public boolean addBusinessRule(MIRBusinessRule rule) {
		return addOwned("BusinessRule", "Model", rule);
	}

	public boolean setSystemMajorVersion(int version) {
		return set("SystemMajorVersion", version);
	}

	public boolean setSystemMinorVersion(int version) {
		return set("SystemMinorVersion", version);
	}

	public int getSystemReleaseVersion() {
		return getInt("SystemReleaseVersion");
	}

	public boolean setSystemReleaseVersion(int version) {
		return set("SystemReleaseVersion", version);
	}


	public String getSystemTypeOld() {
		return getString("SystemTypeOld");
	}
}
