package MITI.bridges.qliksense.Import.ScriptParser;

/** A SQL statement, with the connection in force when it ran. */
public class QlikSenseSqlStatement extends QlikSenseDataStatement {
	public QlikSenseConnectStatement connect;

	public QlikSenseSqlStatement() {
		super(STATEMENT_TYPE.SQL);
	}
}
