/*
 * Carries the parts of one CONNECT statement; each field starts as an empty string, never null,
 * until it is set.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

/** A CONNECT (ODBC, OLEDB, LIB, CUSTOM) statement. */
public class QlikSenseConnectStatement extends QlikSenseStatement {
	public String dbType = "";
	public String connectonName = "";
	public String dataSourceName = "";
	public String connectionString = "";

	public QlikSenseConnectStatement() {
		super(STATEMENT_TYPE.CONNECT);
	}
}
