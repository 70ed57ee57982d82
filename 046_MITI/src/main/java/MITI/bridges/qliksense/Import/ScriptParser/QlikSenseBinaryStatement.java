package MITI.bridges.qliksense.Import.ScriptParser;

/** A BINARY statement: the app whose data model this one starts from. */
public class QlikSenseBinaryStatement extends QlikSenseStatement {
	public String fileName = "";

	public QlikSenseBinaryStatement() {
		super(STATEMENT_TYPE.BINARY);
	}
}
