package MITI.sdk;

/** A schema of a multidimensional database: its cubes, dimensions and the tables of its data source views. */
public class MIROlapSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.OLAP_SCHEMA;
	}

	public boolean containsImportedNamespaceElement(MIRNamespaceElement element) {
		return getLinks("ImportedNamespaceElement").contains(element);
	}
}
