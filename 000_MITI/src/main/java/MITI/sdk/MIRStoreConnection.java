package MITI.sdk;

import java.util.SortedSet;

/** A connection of a model to a data store: its packages (schemas) and namespaces (folders of files). */
public class MIRStoreConnection extends MIRSystemPackage {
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
		return addOwned("ConnectionPackage", "StoreConnection", connectionPackage);
	}

	public MIRConnectionPackage getConnectionPackage(String name) {
		return (MIRConnectionPackage) getNamed("ConnectionPackage", name == null ? "" : name);
	}

	public boolean addConnectionNamespace(MIRConnectionNamespace namespace) {
		return addOwned("ConnectionNamespace", "StoreConnection", namespace);
	}

	public MIRConnectionNamespace getConnectionNamespace(String name) {
		return (MIRConnectionNamespace) getNamed("ConnectionNamespace", name);
	}


	public MIRDiModel getSourceOfMappingModel() {
		return (MIRDiModel) getLink("SourceOfMappingModel");
	}

	public MIRDiModel getDestinationOfMappingModel() {
		return (MIRDiModel) getLink("DestinationOfMappingModel");
	}


	public int getConnectionPackageCount() {
		return getLinks("ConnectionPackage").size();
	}

	public boolean addSourceOfMappingModel(MIRDiModel diModel) {
		return addReference("SourceOfMappingModel", "SourceStoreConnection", diModel);
	}

	public boolean setSystemMajorVersion(int version) {
		return set("SystemMajorVersion", version);
	}

	public boolean setSystemMinorVersion(int version) {
		return set("SystemMinorVersion", version);
	}

	public MIRModel getModel() {
		return getOwner() instanceof MIRModel ? (MIRModel) getOwner() : null;
	}

	/** The connection string that the connection is made with. */
	public boolean setConnection(String connection) {
		return set("Connection", connection);
	}

	public boolean addDestinationOfMappingModel(MIRDiModel model) {
		return model.addDestinationStoreConnection(this);
	}

	public boolean addSourceOfMappingModel(MIRMappingModel model) {
		return addReference("SourceOfMappingModel", "SourceStoreConnection", model);
	}

	public java.util.SortedSet<MIRConnectionPackage> getConnectionPackages() {
		return sortedSet("ConnectionPackage");
	}

	public java.util.SortedSet<MIRConnectionNamespace> getConnectionNamespaces() {
		return sortedSet("ConnectionNamespace");
	}

	public int getConnectionNamespaceCount() {
		return getLinks("ConnectionNamespace").size();
	}

	public byte getStoreType() {
		return (byte) getInt("StoreType");
	}

	/** The model that holds the connection. */
	public MIRModel getRootModel() {
		return getOwner() instanceof MIRModel ? (MIRModel) getOwner() : null;
	}

	/** How many classifiers the connection's packages and namespaces hold. */
	public int getConnectionClassifierCount() {
		int count = 0;
		for (String role : new String[] {"ConnectionPackage", "ConnectionNamespace"}) {
			for (MIRObject namespace : getLinks(role)) {
				count += ((MIRConnectionNamespace) namespace).getClassifiers().size();
			}
		}
		return count;
	}

	/** How many elements the connection's packages and namespaces hold. */
	public int getConnectionElementCount() {
		int count = 0;
		for (String role : new String[] {"ConnectionPackage", "ConnectionNamespace"}) {
			for (MIRObject namespace : getLinks(role)) {
				count += ((MIRConnectionNamespace) namespace).getNamespaceElementCount();
			}
		}
		return count;
	}

	public boolean setSystemCase(byte systemCase) {
		return set("SystemCase", systemCase);
	}

	/** How names are matched to the store's: 0 as they are, others by the store's case rules. */
	public boolean setMatchingRule(short matchingRule) {
		return set("MatchingRule", matchingRule);
	}

	public boolean removeSourceOfMappingModel() {
		return removeLinks("SourceOfMappingModel");
	}

	public boolean removeDestinationOfMappingModel() {
		return removeLinks("DestinationOfMappingModel");
	}


	public MIRConnectionClassifier getConnectionClassifier(String name) {
		return (MIRConnectionClassifier) getNamed("ConnectionClassifier", name);
	}

	public boolean addConnectionClassifier(MIRConnectionClassifier classifier) {
		return addOwned("ConnectionClassifier", "StoreConnection", classifier);
	}
}
