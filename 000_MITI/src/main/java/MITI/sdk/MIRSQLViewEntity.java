package MITI.sdk;

/** A database view: its columns and its SQL. */
public class MIRSQLViewEntity extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.SQL_VIEW_ENTITY;
	}
}
