package MITI.sdk;

/** A schema of a database: the package of its tables, views and procedures. */
public class MIRDatabaseSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DATABASE_SCHEMA;
	}
}
