package MITI.sdk;

/** A package of a store connection, such as a schema. */
public class MIRConnectionPackage extends MIRConnectionNamespace {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_PACKAGE;
	}

	public boolean addClassifier(MIRClassifier classifier) {
		return addReference("Classifier", "ConnectionPackage", classifier);
	}

	public int getClassifierCount() {
		return getLinks("Classifier").size();
	}

	public int getImportedNamespaceElementCount() {
		return getLinks("ImportedNamespaceElement").size();
	}

	public int getNamespaceElementCount() {
		return getLinks("NamespaceElement").size();
	}

	public MIRStoreConnection getStoreConnection() {
		return getOwner() instanceof MIRStoreConnection ? (MIRStoreConnection) getOwner() : null;
	}
}
