package MITI.bridges.qliksense.Import.Wrappers;

/** Creates the session object that lists the app's dimension objects. */
public class GetDimensions extends SessionListRequest {
	public GetDimensions(long docHandle) {
		super(docHandle, "DimensionList", "dimension");
	}
}
