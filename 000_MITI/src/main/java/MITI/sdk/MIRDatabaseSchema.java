/*
 * A data package typed as a database schema that can drop an element from its NamespaceElement
 * links.
 */
package MITI.sdk;

/** A schema of a database. */
public class MIRDatabaseSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DATABASE_SCHEMA;
	}


	public boolean removeNamespaceElement(MIRNamespaceElement element) {
		return removeLink("NamespaceElement", element);
	}
}
