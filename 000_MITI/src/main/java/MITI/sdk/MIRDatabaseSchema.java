package MITI.sdk;

/** A schema of a database: the package of its tables, views, procedures and sequences. */
public class MIRDatabaseSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DATABASE_SCHEMA;
	}

	public boolean removeNamespaceElement(MIRNamespaceElement element) {
		return removeLink("NamespaceElement", element);
	}
}
