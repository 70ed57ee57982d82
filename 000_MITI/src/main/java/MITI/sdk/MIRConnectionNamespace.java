package MITI.sdk;

/** A namespace of a store connection, such as a folder of files, holding data sets by name. */
public class MIRConnectionNamespace extends MIRConnectionDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_NAMESPACE;
	}


	public boolean addClassifier(MIRClassifier classifier) {
		return addOwned("Classifier", "ConnectionNamespace", classifier);
	}

	public MIRClassifier getClassifier(String name) {
		return (MIRClassifier) getNamed("Classifier", name);
	}

	public boolean addConnectionNamespace(MIRConnectionNamespace namespace) {
		return addOwned("ConnectionNamespace", "ParentNamespace", namespace);
	}

	public MIRConnectionNamespace getConnectionNamespace(String name) {
		return (MIRConnectionNamespace) getNamed("ConnectionNamespace", name);
	}

	/** The connection namespace that holds this one; null at the top, where its store connection holds it. */
	@Override
	public MIRPackage getNamespace() {
		return getOwner() instanceof MIRStoreConnection ? null : super.getNamespace();
	}


	public int getClassifierCount() {
		return getLinks("Classifier").size();
	}
}
