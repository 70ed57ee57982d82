package MITI.sdk;

/** A database view: its columns, its type and its SQL statement. */
public class MIRSQLViewEntity extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.SQL_VIEW_ENTITY;
	}

	public String getViewStatement() {
		return getString("ViewStatement");
	}

	public boolean setViewStatement(String viewStatement) {
		return set("ViewStatement", viewStatement);
	}

	public byte getViewType() {
		return (byte) getInt("ViewType");
	}

	public boolean setViewType(byte viewType) {
		return set("ViewType", viewType);
	}
}
