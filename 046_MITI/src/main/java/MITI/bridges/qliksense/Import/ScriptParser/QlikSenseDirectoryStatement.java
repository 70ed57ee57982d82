package MITI.bridges.qliksense.Import.ScriptParser;

/** A DIRECTORY statement: the folder that later relative file names start from. */
public class QlikSenseDirectoryStatement extends QlikSenseStatement {
	public String path = "";

	public QlikSenseDirectoryStatement() {
		super(STATEMENT_TYPE.DIRECTORY);
	}
}
