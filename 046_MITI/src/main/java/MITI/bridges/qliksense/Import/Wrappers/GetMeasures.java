package MITI.bridges.qliksense.Import.Wrappers;

/** Creates the session object that lists the app's measure objects. */
public class GetMeasures extends SessionListRequest {
	public GetMeasures(long docHandle) {
		super(docHandle, "MeasureList", "measure");
	}
}
