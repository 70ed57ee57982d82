package MITI.sdk;

/** A schema of a database. */
public class MIRDatabaseSchema extends MIRDataPackage {
	@Override
	public short getElementType() {
		return 72;
	}
}
