package MITI.sdk;

/** A namespace of a store connection, such as a folder of files, holding data sets by name. */
public class MIRConnectionNamespace extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_NAMESPACE;
	}

	public boolean addClassifier(MIRClassifier classifier) {
		return addNamespaceElement(classifier);
	}

	/** The classifiers that the namespace holds. */
	public java.util.List<MIRClassifier> getClassifiers() {
		java.util.List<MIRClassifier> classifiers = new java.util.ArrayList<MIRClassifier>();
		for (MIRNamespaceElement element : getNamespaceElements()) {
			if (element instanceof MIRClassifier) {
				classifiers.add((MIRClassifier) element);
			}
		}
		return classifiers;
	}
}
