package MITI.bridges.qliksense.Import.ScriptParser;

/** A LOAD statement: whether it names a source (FROM, RESIDENT, ...) and the directory in force. */
public class QlikSenseLoadStatement extends QlikSenseDataStatement {
	public boolean hasSource;
	public QlikSenseDirectoryStatement directoryStatement = new QlikSenseDirectoryStatement();

	public QlikSenseLoadStatement() {
		super(STATEMENT_TYPE.LOAD);
	}
}
