package MITI.sdk;

/** A package of a model's stored data, such as a file or a database schema. */
public class MIRDataPackage extends MIRPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_PACKAGE;
	}

	public boolean addImportedNamespaceElement(MIRNamespaceElement element) {
		return addReference("ImportedNamespaceElement", "ImportingPackage", element);
	}

	public MIRNamespaceElement getImportedNamespaceElement(String name) {
		return (MIRNamespaceElement) getNamed("ImportedNamespaceElement", name);
	}
}
