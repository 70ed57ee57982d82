package MITI.bridges.qliksense.Import.ScriptParser;

/** A statement of a load script, by its kind, with its text. */
public class QlikSenseStatement {
	public enum STATEMENT_TYPE {
		LOAD, SQL, STORE, DROP, RENAME_TABLE, RENAME_FIELD, CONNECT, DIRECTORY, BINARY
	}

	public STATEMENT_TYPE type;
	public String statement = "";

	public QlikSenseStatement(STATEMENT_TYPE type) {
		this.type = type;
	}
}
