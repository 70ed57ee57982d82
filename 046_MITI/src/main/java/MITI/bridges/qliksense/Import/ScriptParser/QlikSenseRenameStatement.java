package MITI.bridges.qliksense.Import.ScriptParser;

/** A RENAME TABLE or RENAME FIELD statement. */
public class QlikSenseRenameStatement extends QlikSenseStatement {
	public String oldName = "";
	public String newName = "";

	public QlikSenseRenameStatement(STATEMENT_TYPE type) {
		super(type);
	}
}
