package MITI.sdk;

/** A table of a database that a connection reaches. */
public class MIRDatabaseTable extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATABASE_TABLE;
	}
}
