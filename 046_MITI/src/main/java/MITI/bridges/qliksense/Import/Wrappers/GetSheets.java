package MITI.bridges.qliksense.Import.Wrappers;

/** Creates the session object that lists the app's sheet objects. */
public class GetSheets extends SessionListRequest {
	public GetSheets(long docHandle) {
		super(docHandle, "SheetList", "sheet");
	}
}
