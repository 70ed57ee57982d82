package MITI.sdk;

/** A schema of a database: a data package of its tables. */
public class MIRDatabaseSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DATABASE_SCHEMA;
	}
}
