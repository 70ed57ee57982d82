package MITI.bridges.qliksense.Import.Wrappers;

/** Creates the session object that lists the app's table objects. */
public class GetTables extends SessionListRequest {
	public GetTables(long docHandle) {
		super(docHandle, "TableList", "table");
	}
}
