package MITI.sdk;

/** The folder that holds a file: a data package that imports the classes made from the file. */
public class MIRFileDirectory extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.FILE_DIRECTORY;
	}

	public boolean addImportedNamespaceElement(MIRNamespaceElement element) {
		return addReference("ImportedNamespaceElement", "ImportingPackage", element);
	}
}
